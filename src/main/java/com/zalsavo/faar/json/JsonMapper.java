package com.zalsavo.faar.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Maps objects to JSON text and back by their fields.
 */
public class JsonMapper {

	private final Gson gson = new Gson();

	/**
	 * Text that is not JSON gives a JSONException; JSON that does not fit the type gives a
	 * JsonReadException.
	 */
	public <T> T readValue(Class<T> type, String json) throws JsonReadException, JSONException {
		try {
			return gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			if (e.getCause() instanceof IOException) {
				throw new JSONException(e.getMessage());
			}
			throw new JsonReadException(e);
		} catch (JsonParseException e) {
			throw new JsonReadException(e);
		}
	}

	public String writeValueAsString(Object value) {
		return gson.toJson(value);
	}
}

/*
 * Converts HTTP bodies to and from JSON through the supplied JsonMapper, declaring only the
 * application/json media type. readInternal reads the whole body into one string, trims it and
 * passes it to the mapper. A JsonReadException becomes HttpMessageNotReadableException, and a
 * JSONException becomes an IOException carrying only its message. writeInternal serializes with
 * the same mapper, writes UTF-8 bytes and wraps any failure in HttpMessageNotWritableException.
 */
package com.ralrelix.android.json;

import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.JsonReadException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public final class JsonHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

	private final JsonMapper mapper;

	public JsonHttpMessageConverter(JsonMapper mapper) {
		this.mapper = mapper;
		
		// The base class checks incoming and outgoing content types against this list, so this
		// converter only takes part for application/json.
		List<MediaType> supportedMediaTypes = new ArrayList<MediaType>();
		supportedMediaTypes.add(MediaType.APPLICATION_JSON);
		setSupportedMediaTypes(supportedMediaTypes);
	}

	@Override
	protected final Object readInternal(Class type, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
		 try {
			InputStream inputStream = inputMessage.getBody();
			// No charset is given, so bytes are decoded with the platform default charset.
			InputStreamReader input = new InputStreamReader(inputStream);
			// The body is read in 8192-char chunks, and only the first length chars of each chunk
			// are appended, so a short final read adds no leftover characters.
			char[] buffer = new char[8 * 1024];
			StringBuilder json = new StringBuilder();
			int length;
			while ((length = input.read(buffer)) != -1) {
				json.append( new String(buffer, 0, length) );
			}
			 // Leading and trailing whitespace is stripped before mapping.
			 return readValue(type, json.toString().trim());
		} catch (JsonReadException e) {
			throw new HttpMessageNotReadableException("Object json mapping failed", e);
		}
	}

	private Object readValue(Class type, String json) throws IOException, JsonReadException {
	 	 try {
			return mapper.readValue(type, json);
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}
	 
	@Override
	protected final boolean supports(final Class clazz) {
		// Every class is accepted, so the media type alone decides whether this converter is used.
		return true;
	}

	@Override
	protected final void writeInternal(final Object object, final HttpOutputMessage outputMessage) throws IOException,
			HttpMessageNotWritableException {
		try {
			String json = mapper.writeValueAsString(object);
			outputMessage.getBody().write(json.getBytes("UTF-8"));
			outputMessage.getHeaders().setContentType(MediaType.APPLICATION_JSON);
		} catch (Exception e) {
			throw new HttpMessageNotWritableException("Object json mapping failed", e);
		}
	}

}

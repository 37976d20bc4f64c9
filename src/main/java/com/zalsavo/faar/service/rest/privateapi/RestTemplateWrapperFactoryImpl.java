package com.zalsavo.faar.service.rest.privateapi;

import com.ralrelix.android.json.JsonHttpMessageConverter;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.service.ObjectMapperErrorHandler;
import com.zalsavo.faar.service.rest.RestTemplateCall;
import com.zalsavo.faar.service.util.privateapi.ObjectMapperFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * One RestTemplate is built here and shared by every RestCall this factory returns.
 */
public class RestTemplateWrapperFactoryImpl implements RestTemplateWrapperFactory {

    private final RestTemplate restTemplate;

    private final DefaultHttpClient httpClient;
    private final UserAgentBuilder userAgentBuilder;

    public RestTemplateWrapperFactoryImpl(DefaultHttpClient httpClient, UserAgentBuilder userAgentBuilder) {
        this.httpClient = httpClient;
        this.userAgentBuilder = userAgentBuilder;

        // Bodies use the protocol JSON format, the same format ProfileMapper converts into.
        JsonMapper provider = ProtocolMapperFactory.create();
        JsonHttpMessageConverter converter = new JsonHttpMessageConverter(provider);
        List messageConverters = new ArrayList<JsonHttpMessageConverter>();
        messageConverters.add(converter);
        this.restTemplate = new RestTemplate();
        // Replaces RestTemplate's default converters, so the JSON converter is the only one used
        // for request and response bodies.
        restTemplate.setMessageConverters(messageConverters);

        // error handler wrapping Spring's default handler together with the object mapper
        restTemplate.setErrorHandler(
                new ObjectMapperErrorHandler(new DefaultResponseErrorHandler(), ObjectMapperFactory.createWrapper()));

        // Requests go through the given Apache HttpClient, so its connection and timeout settings
        // apply.
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(this.httpClient));

    }

    @Override
    public RestCall getRestCall() {

        // A new wrapper on each call, sharing the same template and user agent builder.
        return new RestTemplateCall(restTemplate, userAgentBuilder);
    }

}

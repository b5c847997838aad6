package com.telbetix.util.json;

import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.htm.TelbetixHtmImpl;

import java.io.StringReader;
import java.util.Base64;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes a FUN and pass it to Json conversion service
 *
 */
@ApplicationScoped
public class FunToJsonConverter {

	public static final String CONVERTION_SERVICE_URL = "https://xmltojsonconverter.example/api/v2/executeFun";
	private static final Logger LOGGER = LoggerFactory.getLogger(FunToJsonConverter.class);
	
	@Inject
	private TelbeTixConnectionFactory connectionFactory;
	
	/**
	 * returns a SMEUPHTML object with xml as transformed json content in its data value
	 * 
	 * @param fun
	 * @return
	 * @throws Exception
	 */
	public TelbetixHtm funToJson(FUN fun) throws Exception {
		// The FUN is executed first to get its XML. The same FUN text is then sent with that XML
		// to the conversion service.
		String funToExecute = fun.toString();
        return xmlFunToJson(fun, executeFun(funToExecute));
	}
	
	/**
	 * return a SMEUPHTML object with xml as transformed json content in its data value
	 * @param fun
	 * @param funXml
	 * @return
	 * @throws Exception
	 */
	public TelbetixHtm xmlFunToJson(FUN fun, String funXml) throws Exception {
        String funToJsonize = fun.toString();
		// The XML is Base64-encoded here, and createPayload sends it as "INPUT" without encoding
		// it again. The FUN text itself is encoded later, in createPayload.
		return createResponse(produceJson(funToJsonize,  Base64.getEncoder().encodeToString(funXml.getBytes())));
	}
	
	/**
	 * calls the ws and gets xml as json content
	 * 
	 * @param funToJsonize
	 * @param funXml
	 * @return
	 * @throws Exception
	 */
	public String produceJson(String funToJsonize, String funXml) throws Exception {
        String payload = createPayload(funToJsonize, funXml); 
	    
        Client client = ClientBuilder.newClient();
        try {
            WebTarget wt = client.target(CONVERTION_SERVICE_URL);
            Invocation.Builder builder = wt.request(MediaType.APPLICATION_JSON_TYPE);
            Response response = builder.post(Entity.json(payload));
           
            // Any status other than 200 is treated as a failure, and the response body is put into
            // the exception message along with the URL.
            if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                throw new Exception("WS request error: [" + response.getStatus() + "][" + CONVERTION_SERVICE_URL + "] - " + response.readEntity(String.class));
            } else {
                return response.readEntity(String.class);
            }
        } finally {
            // The client is closed in every case, including after a failed request, so each call
            // opens and releases its own client.
            if (client != null) client.close();
        }
	}

	/**
	 * executes the fun and return xml content
	 * @param fun
	 * @return
	 */
	private String executeFun(String fun) {
		Connection connection = null;
		try {
            // The connection is closed in the finally block even if executing the statement
            // throws.
            connection = getConnectionFactory().getConnection();
		    return connection.prepareStatement(fun).executeToXMLString();
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
	}

    /**
     * @return the connectionFactory
     */
    public TelbeTixConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }
    
    /**
     * builds the json request for the conversion service, with the fun encoded in Base64
     * 
     * @param funToJsonize
     * @param funXml
     * @return
     */
    private String createPayload(String funToJsonize, String funXml) {
        // getBytes() uses the platform default charset, so the Base64 value for non-ASCII FUN text
        // depends on the JVM setting.
        String funToJsonize64 = Base64.getEncoder().encodeToString(funToJsonize.getBytes());
        String funXml64 = funXml;

        JSONObject fun = new JSONObject();
        fun.put("component", "JSN");
        fun.put("service", "CONVERTER");
        fun.put("function", "");
        fun.put("P", funToJsonize64);
        fun.put("INPUT", funXml64);

        JSONObject user = new JSONObject();
        user.put("environment", "standard");

        JSONObject context = new JSONObject();
        context.put("user", user);

        JSONObject mainJson = new JSONObject();
        mainJson.put("fun", fun);
        mainJson.put("context", context);

        // The result has the shape
        // {"fun":{component,service,function,P,INPUT},"context":{"user":{"environment":"standard"}}}.
        return mainJson.toString();
    }

    /**
     * wraps the service response in a SMEUPHTML object, using "data" or else "messages" as data value
     * 
     * @param jsonContent
     * @return
     */
    private TelbetixHtm createResponse(String jsonContent) {
        TelbetixHtm son = new TelbetixHtmImpl();

        JsonReader jsonReader = Json.createReader(new StringReader(jsonContent));
        JsonObject jsonObject = jsonReader.readObject();

        // A missing "data" key gives null. In that case the "messages" array, serialized as a JSON
        // string, becomes the data. If both keys are missing, the data stays null.
        String dataValue = jsonObject.getString("data", null);
        if (dataValue == null && jsonObject.containsKey("messages")) {
            JsonArray messages = jsonObject.getJsonArray("messages");
            dataValue = messages.toString();
        }

        son.setData(dataValue);
        son.setDocument(true);

        return son;
    }

}

/*
 * Sends the browser to a configured OAuth proxy so that a user can authenticate with a Google Apps
 * application, in the current JSF request. The success and error return addresses are built from
 * the current request's scheme, host, port and context path, followed by paths from the
 * configuration. The proxy URL carries the application id, the logged-in user and both return
 * addresses. The returned table is empty, because the answer to the caller is the redirect itself.
 */
package com.telbetix.internalservices.googleApps;

import com.telbetix.config.GoogleServicesConfiguration;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.user.SessionManager;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

@ServiceDescription("Google calendar wrapper")
@Service("JB_00_14")
public class GoogleAppsService implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    SessionManager sessionManager;

    @Inject
    private GoogleServicesConfiguration googleServicesConfiguration;

    /**
     * Funzione autenticazione su App Google
     * 
     * @param f FUN
     * @return TelbetixTable
     * @throws IOException IOException
     */
    @FunctionDescription("Google apps authentication")
    @Function("GOOGLEAUTH")
    public TelbetixTable googleAuthRedirect(FUN f) throws IOException {

        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext ec = context.getExternalContext();

        String baseUrl = new StringBuilder().append(ec.getRequestScheme()).append("://").append(ec.getRequestServerName())
                .append(":").append(ec.getRequestServerPort()).append(ec.getRequestContextPath()).toString();

        Map<String, String> params = AssigmentExecutor.compileAsNameValueMap(f.getInput());

        String fun = params.get("CALLBACKFUN");
        String appId = params.get("APPID");

        // The CALLBACKFUN value is appended as it is to the configured callback path, so the
        // callback address ends with the name of the function to call back.
        String callbackUrl = baseUrl + googleServicesConfiguration.getGoogleAppsOauthCallbackUrl() + fun;
        String fallbackUrl = baseUrl + googleServicesConfiguration.getGoogleAppsOauthFallbackUrl();

        // Only the two return addresses are URL-encoded here; appId and the user id are inserted
        // into the URL unencoded.
        String url = googleServicesConfiguration.getGoogleAppsOauthProxy() + appId + "?userId=" + sessionManager.getLoginModule().getUser() + "&onSuccessUri="
                + URLEncoder.encode(callbackUrl, "UTF-8") + "&onErrorUri=" + URLEncoder.encode(fallbackUrl, "UTF-8");
        System.out.println("Url: " + url);
        // The redirect commits the response, so the empty table returned below carries no data to
        // the client.
        ec.redirect(url);

        return new TelbetixTableImpl();
    }

}

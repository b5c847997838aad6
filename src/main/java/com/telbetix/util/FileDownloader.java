package com.telbetix.util;

import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.user.AppManager;
import com.telbetix.user.SessionManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Vetoed;
import javax.inject.Inject;

import org.primefaces.context.RequestContext;

// The download of a file is started by DownloadController, which observes the same event and also
// lists the files of the session; this older observer is no bean, so a file is not sent twice.
@Vetoed
public class FileDownloader {

    @Inject
    private SessionManager sessionManager;

    @Inject
    private AppManager appManager;

    private AppManager getAppManager() {
        return appManager;
    }

    private static final Logger LOGGER = Logger.getLogger(FileDownloader.class.getName());

    /**
     * Runs on each FileDownloaderEvent and sends script to the browser through the PrimeFaces
     * request context.
     */
    public void observes(@Observes FileDownloaderEvent fde) {
        String fileName = fde.getFileName();
        LOGGER.log(Level.FINE, "Download requested for {0}", fileName);
        
        String linkOf = LinkFileUtil.linkOf(getSessionManager(), fileName);
        
        if(getAppManager().isInApp()){
            // Inside the app the link opens in a "_system" window instead of replacing the current
            // page.
            RequestContext.getCurrentInstance().execute("openWindowCustomFunction('" + linkOf + "','_system','location=no')");
        }else{
            // The suffix starts with "&", so linkOf must already carry a query string.
            RequestContext.getCurrentInstance().execute(new StringBuilder().append("window.location='").append(linkOf).append("&cd=attachment").append("'").toString());
        }
    }

    SessionManager getSessionManager() {
        return sessionManager;
    }

    void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }


    void setAppManager(AppManager appManager) {
        this.appManager = appManager;
    }


}

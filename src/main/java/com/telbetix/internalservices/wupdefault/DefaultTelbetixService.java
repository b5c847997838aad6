/*
 * Fallback service that forwards each FUN call to the provider and returns the transformed result.
 * Every @Function method takes a connection from the injected factory, creates a fresh
 * transformer, binds the connection to it, transforms the FUN and closes the connection in a
 * finally block. The table and tree transforms also receive the injected mask flag. The stream
 * functions do not use the factory. They move resources over HTTP with the LoocupSession held by
 * SessionManager, or with one passed in by the caller. No state is kept between calls apart from
 * the injected fields.
 */
package com.telbetix.internalservices.wupdefault;

import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.data.Masquerade;
import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.service.StreamConnectionFunction;
import com.telbetix.service.StreamFunction;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.user.SessionManager;
import com.telbetix.util.InpExuUtil;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.edt.FUNToEDT;
import it.zenviro.transformer.edt.TelbetixEDT;
import it.zenviro.transformer.exc.FUNToEXCContent;
import it.zenviro.transformer.exc.TelbetixEXC;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.fbk.FUNToFBK;
import it.zenviro.transformer.g53.FUNToG53Content;
import it.zenviro.transformer.g53.TelbetixG53;
import it.zenviro.transformer.htm.FUNToHtmContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.imd.FUNToIMDContent;
import it.zenviro.transformer.imd.TelbetixIMD;
import it.zenviro.transformer.layout.FUNToBoxLayouts;
import it.zenviro.transformer.layout.FUNToInputPanelLayouts;
import it.zenviro.transformer.layout.LayoutBox;
import it.zenviro.transformer.layout.LayoutInputPanel;
import it.zenviro.transformer.raw.FUNToRawData;
import it.zenviro.transformer.rep.FUNToREPContent;
import it.zenviro.transformer.rep.TelbetixREP;
import it.zenviro.transformer.smeupele.FUNToTelbetixElementDataContent;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelExit;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelInit;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelSetup;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.svf.FUNToSVFContent;
import it.zenviro.transformer.svf.TelbetixSVF;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.ted.FUNToTED;
import it.zenviro.transformer.ted.TelbetixTED;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Scanner;

import javax.inject.Inject;

/**
 * Servizio di default/fallback
 *
 */
@ServiceDescription("Servizio di default/fallback")
@Service
public class DefaultTelbetixService implements Serializable {

    /**
     * Needed because the class implements Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The TelbeTixConnectionFactory with connection details
     */
    @Inject
    private TelbeTixConnectionFactory connectionFactory;

    /**
     * Supplies the current LoocupSession, from which the stream methods read every remote-call
     * parameter.
     */
    @Inject
    private SessionManager sessionManager;

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    @Inject
    @Masquerade
    private Boolean mask;

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixTable getTelbetixTable(FUN fun) {

        // The connection starts as null so that the finally block can tell whether getConnection
        // succeeded. If getConnection throws, nothing is closed and the exception propagates.
        Connection connection = null;
        TelbetixTable telbetixTable = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToTelbetixTable funToTelbetixTable = new FUNToTelbetixTable();
            funToTelbetixTable.setConnection(connection);
            // If transform throws, the connection is still closed and the exception reaches the
            // caller, so the method returns a value only after a completed transform.
            telbetixTable = funToTelbetixTable.transform(fun, mask);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        return telbetixTable;
    }

    /**
     * All provider methods get the factory through this accessor rather than the field, so a
     * subclass override or setConnectionFactory changes the source of every connection.
     */
    protected TelbeTixConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    protected void setConnectionFactory(TelbeTixConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixTreeNode getTelbetixTreeNode(FUN fun) {

        Connection connection = null;
        TelbetixTreeNode telbetixTreeNode = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
            funToTelbetixTreeNode.setConnection(connection);
            // Like the table call, this transform receives the mask flag along with the FUN.
            telbetixTreeNode = funToTelbetixTreeNode.transform(fun, mask);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        return telbetixTreeNode;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixHtm getTelbetixHtm(FUN fun) {

        Connection connection = null;
        TelbetixHtm telbetixHtm = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToHtmContent funToHtmContent = new FUNToHtmContent();
            funToHtmContent.setConnection(connection);
            // Unlike the table and tree calls, this transform receives only the FUN and no mask
            // flag.
            telbetixHtm = funToHtmContent.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        return telbetixHtm;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixEDT getTelbetixXED(FUN fun) {

        Connection connection = null;
        TelbetixEDT telbetixXED = null;

        try {
            connection = getConnectionFactory().getConnection();
            // The method name says XED, but it runs the EDT transformer and returns a TelbetixEDT.
            FUNToEDT funToXEDContent = new FUNToEDT();
            funToXEDContent.setConnection(connection);
            telbetixXED = funToXEDContent.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        return telbetixXED;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public FBKData loadFBKData(FUN fun) {
        Connection conn = null;
        FBKData fbkData = null;
        try {
            conn = getConnectionFactory().getConnection();
            FUNToFBK funToFBK = new FUNToFBK();
            funToFBK.setConnection(conn);
            // The result comes from the FBK transformer bound to this call's own connection; the
            // connection is closed before the data is returned.
            fbkData = funToFBK.transform(fun);
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return fbkData;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixEXC loadTelbetixEXC(FUN fun) {
        Connection conn = null;
        TelbetixEXC exc = null;
        try {
            conn = getConnectionFactory().getConnection();
            FUNToEXCContent funToEXCContent = new FUNToEXCContent();
            funToEXCContent.setConnection(conn);
            exc = funToEXCContent.transform(fun);
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return exc;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixG53 loadTelbetixG53(FUN fun) {
        Connection conn = null;
        TelbetixG53 telbetixG53 = null;
        try {
            conn = getConnectionFactory().getConnection();
            FUNToG53Content funToG53Content = new FUNToG53Content();
            funToG53Content.setConnection(conn);
            telbetixG53 = funToG53Content.transform(fun);
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return telbetixG53;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixREP loadTelbetixREP(FUN fun) {

        Connection conn = null;
        TelbetixREP telbetixREP = null;
        try {
            conn = getConnectionFactory().getConnection();
            FUNToREPContent funToREPContent = new FUNToREPContent();
            funToREPContent.setConnection(conn);
            telbetixREP = funToREPContent.transform(fun);
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return telbetixREP;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixSVF loadTelbetixSVF(FUN fun) {

        Connection conn = null;
        TelbetixSVF telbetixSVF = null;
        try {
            conn = getConnectionFactory().getConnection();
            FUNToSVFContent funToContent = new FUNToSVFContent();
            funToContent.setConnection(conn);
            telbetixSVF = funToContent.transform(fun);
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return telbetixSVF;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public RawData loadRawData(FUN fun) {

        Connection conn = null;
        RawData rawData = null;
        try {
            conn = getConnectionFactory().getConnection();
            FUNToRawData funToRawData = new FUNToRawData();
            funToRawData.setConnection(conn);
            // Returns the provider output wrapped as RawData, using the same open/transform/close
            // sequence as the other provider calls.
            rawData = funToRawData.transform(fun);
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return rawData;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixElementData loadTelbetixElement(FUN fun) {

        Connection conn = null;
        TelbetixElementData element = null;
        try {
            conn = getConnectionFactory().getConnection();
            FUNToTelbetixElementDataContent funToTelbetixElementDataContent = new FUNToTelbetixElementDataContent();
            funToTelbetixElementDataContent.setConnection(conn);
            element = funToTelbetixElementDataContent.transform(fun);
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return element;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixIMD getTelbetixIMD(FUN fun) {

        Connection connection = null;
        TelbetixIMD telbetixIMD = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToIMDContent funToIMDContent = new FUNToIMDContent();
            funToIMDContent.setConnection(connection);
            telbetixIMD = funToIMDContent.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        return telbetixIMD;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public InputPanelResponse loadUpdateInputPanelResponse(FUN fun) {

        Connection connection = null;
        InputPanelResponse response = null;

        try {
            connection = getConnectionFactory().getConnection();
            // This method and loadCheckInputPanelResponse run the same update transformer, so for
            // the same FUN they build the same response; they differ only in the @Function name
            // they are registered under ("*CHECK" for the other).
            FUNToInputPanelUpdate funToInputPanelCheck = new FUNToInputPanelUpdate();
            funToInputPanelCheck.setConnection(connection);
            response = funToInputPanelCheck.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        return response;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function("*CHECK")
    public InputPanelResponse loadCheckInputPanelResponse(FUN fun) {

        Connection connection = null;
        InputPanelResponse response = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToInputPanelUpdate funToInputPanelCheck = new FUNToInputPanelUpdate();
            funToInputPanelCheck.setConnection(connection);
            response = funToInputPanelCheck.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        return response;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function("*INIT")
    public InputPanelResponse loadInitInputPanelResponse(FUN fun) {

        Connection connection = null;
        InputPanelResponse response = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToInputPanelInit funToInputPanelInit = new FUNToInputPanelInit();
            funToInputPanelInit.setConnection(connection);
            // Registered as "*INIT", this call runs the init transformer rather than the update
            // one used by check and update.
            response = funToInputPanelInit.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        return response;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function("*SETUP")
    public InputPanelResponse loadSetupInputPanelResponse(FUN fun) {

        Connection connection = null;
        InputPanelResponse response = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToInputPanelSetup funToInputPanel = new FUNToInputPanelSetup();
            funToInputPanel.setConnection(connection);
            // Registered as "*SETUP", this call uses the setup transformer.
            response = funToInputPanel.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        return response;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function("*EXIT")
    public InputPanelResponse loadExitInputPanelResponse(FUN fun) {

        Connection connection = null;
        InputPanelResponse response = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToInputPanelExit funToInputPanel = new FUNToInputPanelExit();
            funToInputPanel.setConnection(connection);
            // Registered as "*EXIT", this call uses the exit transformer.
            response = funToInputPanel.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        return response;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public MultiInputPanelResponse loadMultiResponse(FUN fun) {

        Connection connection = null;
        MultiInputPanelResponse response = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToInputPanelUpdate funToInputPanelupdate = new FUNToInputPanelUpdate();
            funToInputPanelupdate.setConnection(connection);
            // Calls transformFromList instead of transform, which yields a MultiInputPanelResponse
            // from the same update transformer.
            response = funToInputPanelupdate.transformFromList(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        return response;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public LayoutInputPanel getInputPanelLayout(FUN fun) {

        Connection connection = null;
        LayoutInputPanel layout = null;

        try {
            connection = getConnectionFactory().getConnection();
            // The layout transformers take the connection through their constructor and receive
            // the FUN's string form rather than the FUN object.
            FUNToInputPanelLayouts fUNToLayouts = new FUNToInputPanelLayouts(connection);
            layout = fUNToLayouts.transform(fun.toString());
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        return layout;
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public LayoutBox getBoxLayout(FUN fun) {

        Connection connection = null;
        LayoutBox layout = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToBoxLayouts fUNToLayouts = new FUNToBoxLayouts(connection);
            // As with the input panel layout, the box layout is built from fun.toString().
            layout = fUNToLayouts.transform(fun.toString());
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        return layout;
    }

    @FunctionDescription("Transfer an input stream into a path")
    @StreamFunction
    public String sendStream(InputStream inputStream, String parentPath, String fileName) throws Exception {

        // The separator is chosen from the path itself and appended only when missing: with "/" as
        // separator, "dir" becomes "dir/" and "dir/" is left as is. parentPath must not be null,
        // since endsWith is called on it.
        String separator = InpExuUtil.getSeparatorByPath(parentPath);
        if (!parentPath.endsWith(separator))
            parentPath += separator;
        // Try-with-resources closes both the Scanner and the stream returned by the upload,
        // whether reading succeeds or throws.
        try (InputStream is = TelbetixProviderCall.putResourceHTTP(fileName, inputStream, parentPath, sessionManager.getLoocupSession());
                Scanner s = new Scanner(is).useDelimiter("\\A")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // response body as one string; an empty body gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }

    }

    @FunctionDescription("Transfer a file as an input stream from a path")
    @StreamFunction
    public InputStream getStream(String path) throws Exception {
        // Every remote-call parameter (provider, connection code, self-signed flag, hash key,
        // protocol, refresh code) is read from the current session at call time.
        return TelbetixProviderCall.getRemoteResource(sessionManager.getLoocupSession().getTelbetixProvider(), path, sessionManager.getLoocupSession().getConnectionCode(),
                sessionManager.getLoocupSession().getHTTPSSelfSigned(), sessionManager.getLoocupSession().getHashKey(), sessionManager.getLoocupSession().getProtocol(),
                sessionManager.getLoocupSession().getRefreshCode());
    }

    @FunctionDescription("Transfer a file as an input stream from a path and a connection")
    @StreamConnectionFunction
    public InputStream getStreamConnection(String path, Serializable connection) throws Exception {

        // A non-null connection must be a LoocupSession, or the cast throws ClassCastException. It
        // is used in place of the session manager's session.
        if (null != connection) {
            LoocupSession loocupSession = (LoocupSession) connection;
            return TelbetixProviderCall.getRemoteResource(loocupSession.getTelbetixProvider(), path, loocupSession.getConnectionCode(), loocupSession.getHTTPSSelfSigned(),
                    loocupSession.getHashKey(), loocupSession.getProtocol(), loocupSession.getRefreshCode());
        }

        // With no connection given, the call behaves exactly like getStream and uses the current
        // session.
        return TelbetixProviderCall.getRemoteResource(sessionManager.getLoocupSession().getTelbetixProvider(), path, sessionManager.getLoocupSession().getConnectionCode(),
                sessionManager.getLoocupSession().getHTTPSSelfSigned(), sessionManager.getLoocupSession().getHashKey(), sessionManager.getLoocupSession().getProtocol(),
                sessionManager.getLoocupSession().getRefreshCode());
    }

    @FunctionDescription("Call to Telbetix Provider")
    @Function
    public TelbetixTED getTelbetixTED(FUN fun) {

        Connection connection = null;
        TelbetixTED telbetixTED = null;

        try {
            connection = getConnectionFactory().getConnection();
            FUNToTED funToTEDContent = new FUNToTED();
            funToTEDContent.setConnection(connection);
            // The TED transformer follows the same pattern, with its connection closed in finally
            // whether the transform succeeds or throws.
            telbetixTED = funToTEDContent.transform(fun);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        return telbetixTED;
    }

}

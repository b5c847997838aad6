/*
 * Shows the search steps of the image lookup and runs maintenance commands on the image stores.
 * Both IMG.LIS functions share getImageSearchPathInfos: it runs the image service lookup for the
 * first object of the call, and then reads the stored search path infos for the same tipo,
 * parametro and codice. One function renders these infos as a numbered table and the other as a
 * flat tree. EXEC reads two parameters; each one can clear the image cache or the search path info
 * store, and the outcome is reported as feedback messages.
 */
package com.telbetix.internalservices.img;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.telbetix.img.ImageStoreService;
import com.telbetix.internalservices.InternalServicesUtils;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.ImageService;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.util.img.ImageSearchPathInfo;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.ListUtils;

/**
 * Gestore immagini
 *
 */
@ServiceDescription("Gestione immagini")
@Service("JA_00_27")
public class ImageManagerService implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These column codes are used both as column keys in createColumnsMap and as row keys in
     * buildTelbetixTable, so the two must stay the same for cells to land in their columns.
     */
    private static final String STEP_COLUMN_CODE = "STEP";
    private static final String TIPO_COLUMN_CODE = "TIPO";
    private static final String PARAM_COLUMN_CODE = "PARAM";
    private static final String RPATH_COLUMN_CODE = "RPATH";
    private static final String PATH_COLUMN_CODE = "PATH";
    private static final String EXT_COLUMN_CODE = "EXT";
    private static final String SRC_COLUMN_CODE = "SRC";
    private static final String EXIST_COLUMN_CODE = "EXIST";
    private static final String TIMESTAMP_COLUMN_CODE = "TIMESTAMP";
    private static final String TIME_COLUMN_CODE = "TIME";

    @Inject
    private ImageService imageService;

    @Inject
    private ImageStoreService imageStoreService;

    @FunctionDescription("Restituisce le risalite effettuate in una lista")
    @Function("IMG.LIS")
    public TelbetixTable imgLisExb(FUN f) {
        // Same data as imgLisTre; only the shape of the output differs.
        List<ImageSearchPathInfo> imageSearchPathInfos = getImageSearchPathInfos(f);
        return buildTelbetixTable(imageSearchPathInfos);
    }

    @FunctionDescription("Restituisce le risalite effettuate in una struttura ad albero")
    @Function("IMG.LIS")
    public TelbetixTreeNode imgLisTre(FUN f) {
        List<ImageSearchPathInfo> imageSearchPathInfos = getImageSearchPathInfos(f);
        return buildTelbetixTreeNode(imageSearchPathInfos);
    }

    @FunctionDescription("Esegue comandi")
    @Function("EXEC")
    public FBKData exec(FUN f) {
        // The message list is attached before the commands fill it. Both commands are evaluated on
        // every call, so a single EXEC can clear both stores and can report up to two messages.
        FBKData fbk = new FBKData();
        List<TelbeTixMessage> messages = new ArrayList<>();
        fbk.setMessages(messages);
        executeImageCacheCommands(f, messages);
        executeImageSearchPathInfoStoreCommands(f, messages);
        return fbk;
    }

    private List<ImageSearchPathInfo> getImageSearchPathInfos(FUN f) {
        List<ImageSearchPathInfo> imageSearchPathInfos = new LinkedList<>();
        // RIS defaults to "1". The value "1" or "YES", in any case, turns on the climbing search;
        // any other value, such as "0" or "NO", turns it off.
        String risalita = InternalServicesUtils.getParametroParamValue(f, "RIS", "1");
        boolean isRisalita = "1".equalsIgnoreCase(risalita) || "YES".equalsIgnoreCase(risalita);
        // Only the first object is used. A null object array, or a null first object, returns the
        // empty list without calling either service.
        if (f.getTelbetixObjs() != null && f.getTelbetixObjs()[0] != null) {
            TelbetixObject telbetixObject0 = f.getTelbetixObjs()[0];
            // The URL returned by the lookup is discarded. The lookup runs before the store is
            // read for the same keys.
            imageService.getImageFileURLinCache(telbetixObject0.getTipo(), telbetixObject0.getParametro(), telbetixObject0.getCodice(), isRisalita);
            imageSearchPathInfos = imageStoreService.getImageSearchPathInfosFromStore(telbetixObject0.getTipo(), telbetixObject0.getParametro(), telbetixObject0.getCodice());
        }
        return imageSearchPathInfos;
    }

    private TelbetixTable buildTelbetixTable(List<ImageSearchPathInfo> imageSearchPathInfos) {
        TelbetixTable telbetixTable = new TelbetixTableImpl();
        telbetixTable.getColumnsMap().putAll(createColumnsMap());

        // count gives a 1-based step number in list order, shown in the STEP column.
        int count = 0;
        for (ImageSearchPathInfo imageSearchPathInfo : ListUtils.emptyIfNull(imageSearchPathInfos)) {
            count++;
            String tipoParam = imageSearchPathInfo.getTipoParam();
            // tipoParam holds the two-character tipo followed by the parametro. For example,
            // "CNCOL" splits into "CN" and "COL", "CN" gives "CN" and "", and "C" or null gives ""
            // for both.
            String tipo = tipoParam != null && tipoParam.length() >= 2 ? tipoParam.substring(0, 2) : "";
            String param = tipoParam != null && tipoParam.length() > 2 ? tipoParam.substring(2) : "";
            String path = imageSearchPathInfo.getPath();
            String rPath = imageSearchPathInfo.getResolvedPath();
            String ext = imageSearchPathInfo.getExtension();
            String src = imageSearchPathInfo.getSource();
            String exist = imageSearchPathInfo.isExist() ? "1" : "";
            String timestamp = "" + imageSearchPathInfo.getTimestamp();
            String time = "" + imageSearchPathInfo.getTimeElapsed();
            // LinkedHashMap keeps the row cells in the same order as the columns.
            Map<String, TelbetixObject> row = new LinkedHashMap<>();
            row.put(STEP_COLUMN_CODE, new TelbetixObject("NR", "", "" + count));
            row.put(TIPO_COLUMN_CODE, new TelbetixObject("", "", "" + tipo));
            row.put(PARAM_COLUMN_CODE, new TelbetixObject("", "", "" + param));
            row.put(PATH_COLUMN_CODE, new TelbetixObject("J1", "PATHFILE", "" + path));
            row.put(RPATH_COLUMN_CODE, new TelbetixObject("", "", "" + rPath));
            row.put(EXT_COLUMN_CODE, new TelbetixObject("", "", ext));
            row.put(SRC_COLUMN_CODE, new TelbetixObject("", "", "" + src));
            row.put(EXIST_COLUMN_CODE, new TelbetixObject("V2", "SI/NO", "" + exist));
            row.put(TIMESTAMP_COLUMN_CODE, new TelbetixObject("NR", "", "" + timestamp));
            row.put(TIME_COLUMN_CODE, new TelbetixObject("NR", "", "" + time));
            telbetixTable.addRow(row);
        }

        return telbetixTable;
    }

    /**
     * Insertion order is kept by the LinkedHashMap, so the order of these calls is the order in
     * which the columns are displayed.
     */
    private Map<String, Column> createColumnsMap() {
        Map<String, Column> map = new LinkedHashMap<>();
        InternalServicesUtils.createColumn(map, STEP_COLUMN_CODE, "Passo", "5", "NR", "");
        InternalServicesUtils.createColumn(map, TIPO_COLUMN_CODE, "Tipo", "2", "", "");
        InternalServicesUtils.createColumn(map, PARAM_COLUMN_CODE, "Parametro", "10", "OG[" + TIPO_COLUMN_CODE + "]", "");
        InternalServicesUtils.createColumn(map, PATH_COLUMN_CODE, "Percorso con variabili", "256", "[TIPO][PARAM]", "");
        InternalServicesUtils.createColumn(map, RPATH_COLUMN_CODE, "Percorso", "256", "J1PATHFILE", "");
        InternalServicesUtils.createColumn(map, EXT_COLUMN_CODE, "Estensione", "10", "", "");
        InternalServicesUtils.createColumn(map, SRC_COLUMN_CODE, "Origine", "5", "", "");
        InternalServicesUtils.createColumn(map, EXIST_COLUMN_CODE, "Trovata", "1", "V2" + "SI/NO", "");
        InternalServicesUtils.createColumn(map, TIMESTAMP_COLUMN_CODE, "Istante", "15", "NR", "H");
        InternalServicesUtils.createColumn(map, TIME_COLUMN_CODE, "Tempo", "15", "NR", "");
        return map;
    }

    /**
     * All nodes are direct children of an empty root, one per info in list order, with no nesting.
     * Each node holds a TelbetixObject built from tipo, parametro and the resolved path.
     */
    private TelbetixTreeNode buildTelbetixTreeNode(List<ImageSearchPathInfo> imageSearchPathInfos) {
        TelbetixTreeNode root = new TelbetixTreeNode();

        for (ImageSearchPathInfo imageSearchPathInfo : ListUtils.emptyIfNull(imageSearchPathInfos)) {
            String tipoParam = imageSearchPathInfo.getTipoParam();
            // Same tipo/parametro split as in buildTelbetixTable.
            String tipo = tipoParam != null && tipoParam.length() >= 2 ? tipoParam.substring(0, 2) : "";
            String param = tipoParam != null && tipoParam.length() > 2 ? tipoParam.substring(2) : "";
            String rPath = imageSearchPathInfo.getResolvedPath();
            TelbetixTreeNode node = new TelbetixTreeNode();
            TelbetixObject telbetixObject = new TelbetixObject(tipo, param, rPath);
            node.setUserObject(telbetixObject);
            root.add(node);
        }
        return root;
    }

    private void executeImageCacheCommands(FUN f, List<TelbeTixMessage> messages) {
        // Only the exact, case-sensitive value "CLEAR" clears the cache. A null or empty value
        // does nothing, and any other value only adds an ERROR message.
        String cache = AssigmentExecutor.getParamValue(f, "IMAGE_CACHE");
        if ("CLEAR".equals(cache)) {
            imageStoreService.clearImageCache();
            addMessage(messages, "Cache CLEARED", TelbeTixMessage.Gravity.INFO);
        } else if (!StringUtils.isEmpty(cache)) {
            addMessage(messages, "Invalid parameter: " + cache, TelbeTixMessage.Gravity.ERROR);
        }
    }

    private void executeImageSearchPathInfoStoreCommands(FUN f, List<TelbeTixMessage> messages) {
        // Follows the same rules as IMAGE_CACHE: exact "CLEAR" clears, null or empty is ignored,
        // and anything else is reported as invalid.
        String store = AssigmentExecutor.getParamValue(f, "IMAGE_SEARCH_PATH_INFO_STORE");
        if ("CLEAR".equals(store)) {
            imageStoreService.clearImageSearchPathInfoStore();
            addMessage(messages, "Image search path info store CLEARED", TelbeTixMessage.Gravity.INFO);
        } else if (!StringUtils.isEmpty(store)) {
            addMessage(messages, "Invalid parameter: " + store, TelbeTixMessage.Gravity.ERROR);
        }
    }

    /**
     * Every message is created with mode TN; only the text and the gravity vary.
     */
    private void addMessage(List<TelbeTixMessage> messages, String msgTxt, TelbeTixMessage.Gravity g) {
        TelbeTixMessage msg = new TelbeTixMessage();
        msg.setMessage(msgTxt);
        msg.setGravity(g);
        msg.setMode(TelbeTixMessage.Mode.TN);
        messages.add(msg);
    }

}

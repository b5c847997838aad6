/*
 * Maps codes made of a type, a program and a key to icon class strings for the web UI. Each
 * constant stores a bare icon name, and getValue turns it into a class string by prepending a
 * fixed prefix. getFromTPK builds a constant name from the three codes and returns the matching
 * constant. When nothing matches, it retries with the codes shifted one place to the right and
 * "OG" pushed in front, so unknown keys fall back to broader "OG" entries. That chain ends in null
 * once the codes become "OG", "OG", "OG".
 */
package com.telbetix.webui.icons;

import java.util.Arrays;
import java.util.Optional;

/**
 * Constant names are the lookup keys that getFromTPK matches exactly and case-sensitively, in the
 * form type_program_key. Renaming a constant changes which input codes reach it, and a new icon
 * only becomes reachable once its name follows that form.
 */
public enum IconEnum {
    /** Classe Operativa - OG - Oggetti **/
    OG_OG_AG("account-box"), OG_OG_AS("calendar-today"), OG_OG_AU("lock-unlocked-outline"), OG_OG_AZ("home"), OG_OG_A8("calendar"), OG_OG_CC("currency-usd"), OG_OG_CL("account-circle"), OG_OG_CN("account"), OG_OG_CO(
	    "calculator"), OG_OG_DI("account"), OG_OG_D8("calendar"), OG_OG_EC("pencil-box-outline"), OG_OG_FI("magnify"), OG_OG_FL("checkbox-marked-outline"), OG_OG_FO("account"), OG_OG_FR(
		    "message-processing"), OG_OG_GD("calendar-today"), OG_OG_GG("calendar"), OG_OG_I1("clock"), OG_OG_I2("clock"), OG_OG_J2("document"), OG_OG_J6("folder"), OG_OG_J7("document"), OG_OG_J8(
			    "folder"), OG_OG_J9("document"), OG_OG_KF("key-variant"), OG_OG_LI("format-list-bulleted"), OG_OG_MT("pound"), OG_OG_NC("alert-circle"), OG_OG_OA("tag"), OG_OG_OO(
				    "refresh"), OG_OG_OR("clipboard-text"), OG_OG_Q3("filter"), OG_OG_Q4("sort-descending"), OG_OG_RA("cart"), OG_OG_TA("table-large"), OG_OG_TS("table-large"),
    /**
     * The OG_OG_ constants are the last stop of the fallback chain: a call (t, p, k) that misses
     * ends up asking for "OG_OG_" + t. For example, ("J7", "XYZ", "ABC") misses twice and then
     * finds OG_OG_J7, which is "document".
     */
    OG_OG_T1("table-large"), OG_OG_T3("table-large"), OG_OG_T4("table-large"), OG_OG_T5("table-large"), OG_OG_UP("account-box"), OG_OG_VG("airplane"),
    /** Classe Operativa - CN - Oggetti parametrizzati **/
    OG_CN_£PA("account-box-outline"), OG_CN_AGE("account-circle"), OG_CN_AGS("account-multiple"), OG_CN_AZI("factory"), OG_CN_BAN("bank"), OG_CN_CLI("account-circle"), OG_CN_CLR(
	    "account-box-outline"), OG_CN_COL("account"), OG_CN_CON("account-box-outline"), OG_CN_FOR("account-box"), OG_CN_ICL("account-box-outline"), OG_CN_IDO("account-box-outline"), OG_CN_IFO(
		    "account-box-outline"), OG_CN_NOM("account-box-outline"), OG_CN_POC("account-box-outline"), OG_CN_SED("account-box-outline"), OG_CN_SEL(
			    "account-box-outline"), OG_CN_SSE("account-box-outline"),
    /** Classe Operativa - J1 - firma **/
    OG_J1_TXT("file-document-box"), OG_J1_FUN("console"), OG_J1_PATHFILE("document"), OG_J1_PATHDIR("folder"), OG_J1_PCCMD("console"), OG_J1_KEY("keyboard"), OG_J1_FIL_XLS(
	    "file-excel"), OG_J1_FIL_DOC("file-word"), OG_J1_MNU("menu"), OG_J1_PWD("key"), OG_J1_URL("link"),
    /** Classe Operativa - J6 - Directory **/
    OG_J6_F01("folder"), OG_J6_F02("folder"), OG_J6_F03("folder-outline"),
    /** Classe Operativa - J7 - File di stream **/
    OG_J7_CSV("file-delimited"), OG_J7_EML("document"), OG_J7_INV("document"), OG_J7_JAVA("document"), OG_J7_JPG("file-image-box"), OG_J7_JSON("document"), OG_J7_PDF("file-pdf"), OG_J7_PNG(
	    "file-image-box"), OG_J7_S00("document"), OG_J7_S01("document"), OG_J7_S02("document"), OG_J7_S03("document"), OG_J7_S04("document"), OG_J7_S05("document"), OG_J7_S06(
		    "document"), OG_J7_S07("document"), OG_J7_S08("document"), OG_J7_S09("document"), OG_J7_S10("document"), OG_J7_S11("document"), OG_J7_TXT("document"), OG_J7_XLS(
			    "file-excel"), OG_J7_XLSX("file-excel"), OG_J7_XML("xml"),
    /** Classe Operativa - OJ - Oggetti IBM i **/
    OG_OJ_CTLD("server"), OG_OJ_DEVD("server"), OG_OJ_DSPF("server"), OG_OJ_DTAQ("server"), OG_OJ_FILE("folder-multiple-outline"), OG_OJ_JOBD("server"), OG_OJ_JOBQ("server"), OG_OJ_LIB(
	    "server"), OG_OJ_MENU("server"), OG_OJ_MSGD("server"), OG_OJ_MSGQ("server"), OG_OJ_OUTQ("server"), OG_OJ_PGM("rename-box"), OG_OJ_USRPRF("account"),
    /** Classe Operativa - SE - Object security exists **/
    OG_SE_GRUA07("script"), OG_SE_SEZA07("script"), OG_SE_SUBA07("script"), OG_SE_GRUA11("script"), OG_SE_SEZA11("script"), OG_SE_SUBA11("script"), OG_SE_GRUA15("script"), OG_SE_SEZA15("script"),
    /**
     * The SE entries are reached with type "OG", program "SE" and a key such as "GRUA15", which
     * builds "OG_SE_GRUA15". All of them share the same icon, so they differ only in which codes
     * select them.
     */
    OG_SE_SUBA15("script"), OG_SE_GRUA17("script"), OG_SE_SEZA17("script"), OG_SE_SUBA17("script"), OG_SE_GRUA19("script"), OG_SE_SEZA19("script"), OG_SE_SUBA19("script"), OG_SE_GRUA25("script"),
    OG_SE_SEZA25("script"), OG_SE_SUBA25("script"), OG_SE_GRUA26("script"), OG_SE_SEZA26("script"), OG_SE_SUBA26("script"), OG_SE_GRUA29("script"), OG_SE_SEZA29("script"), OG_SE_SUBA29("script"),
    OG_SE_GRUA30("script"), OG_SE_SEZA30("script"), OG_SE_SUBA30("script"), OG_SE_GRUA33("script"), OG_SE_SEZA33("script"), OG_SE_SUBA33("script"), OG_SE_GRUA36("script"), OG_SE_SEZA36("script"),
    OG_SE_SUBA36("script"), OG_SE_GRUA40("script"), OG_SE_SEZA40("script"), OG_SE_SUBA40("script"), OG_SE_GRUA50("script"), OG_SE_SEZA50("script"), OG_SE_SUBA50("script"),
    /** Classe Operativa - TA - Tabelle **/
    TA_B£A_BR("ACCOUNT_CHILD"), TA_B£A_C5("ALARM_ON"), TA_B£W00_0("table-large"), TA_B£W00_2("table-large"), TA_B£W00_8("table-large"), TA_B£W00_9("table-large"),
    /** Funzione - J1_KEY - Tasti accesso funzione 1 int.GUI **/
    J1_KEY_CONDAT("clipboard-check"), J1_KEY_COPY("content-copy"), J1_KEY_CTRL("play"), J1_KEY_DEL("delete-empty"), J1_KEY_DELETE("delete-empty"), J1_KEY_ENTER("play"), J1_KEY_F01("help"), J1_KEY_F02("console"),
    /**
     * For example, type "J1", program "KEY" and key "F03" build "J1_KEY_F03", and getValue then
     * gives "mdi mdi-close". Several function keys share one icon name, so the icon alone does not
     * tell which key was meant.
     */
    J1_KEY_F03("close"), J1_KEY_F04("magnify"), J1_KEY_F05("refresh"), J1_KEY_F06("content-save"), J1_KEY_F07("content-save-all"), J1_KEY_F08("content-copy"), J1_KEY_F09("arrow-expand"), J1_KEY_F10(
	    "arrow-collapse"), J1_KEY_F11("skip-previous"), J1_KEY_F12("undo-variant"), J1_KEY_F13("printer"), J1_KEY_F14("console"), J1_KEY_F15("content-copy"), J1_KEY_F16("block-helper"), J1_KEY_F17(
		    "comment-check-outline"), J1_KEY_F18("console"), J1_KEY_F19("star"), J1_KEY_F20("alert"), J1_KEY_F21("auto-fix"), J1_KEY_F22("alert"), J1_KEY_F23("power"), J1_KEY_F24("alert"), J1_KEY_F25(
			    "arrow-expand"), J1_KEY_F26("arrow-collapse"), J1_KEY_F27("menu"), J1_KEY_F28("play-circle-outline"), J1_KEY_F29("close-circle-outline"), J1_KEY_F30("content-save"), J1_KEY_F31(
				    "settings"), J1_KEY_FILTOFF("filter-remove"), J1_KEY_FILTON("filter"), J1_KEY_FIRST("skip-previous"), J1_KEY_FWD("skip-next"), J1_KEY_GRU("chevron-down"), J1_KEY_HOME(
					    "home"), J1_KEY_IMGM("file-image-box"), J1_KEY_INSERT("plus"), J1_KEY_LAST("skip-next"), J1_KEY_LIST("format-list-bulleted"), J1_KEY_NEXT("arrow-down-bold"), J1_KEY_OK(
						    "check"), J1_KEY_PAG("arrow-down-bold-hexagon-outline"), J1_KEY_PASTE("content-paste"), J1_KEY_PGDWN("arrow-down"), J1_KEY_PGUP("arrow-up"), J1_KEY_PREV(
							    "arrow-up-bold"), J1_KEY_PRNM("printer"), J1_KEY_REW("arrow-right-bold"), J1_KEY_SAVDAT("content-save"), J1_KEY_SAVDEF("content-save-all"), J1_KEY_SAVE(
								    "content-save"), J1_KEY_SAVNOM("content-save-all"), J1_KEY_SCHEOFF("alert"), J1_KEY_SCHEON("alert"), J1_KEY_SEARCH("magnify"), J1_KEY_TELBETIX("alert"),
	    /** Grafica - J1_GRA - Grafiche 1 interfaccia GUI **/
	    J1_GRA_ACC("menu"), J1_GRA_ACT("vanish"), J1_GRA_ATM("timetable"), J1_GRA_BAS("puzzle"), J1_GRA_BOX("view-grid"), J1_GRA_BTN("keyboard"), J1_GRA_CAL("calendar"), J1_GRA_CAM("webcam"),
    /**
     * Graphic-type entries are looked up with program "GRA". For instance, ("J1", "GRA", "CHT")
     * yields the constant whose value is "chart-bar".
     */
    J1_GRA_CDE("code-array"), J1_GRA_CHT("chart-bar"), J1_GRA_COM("message-processing"), J1_GRA_CMS("web"), J1_GRA_CUB("cube-outline"), J1_GRA_DBM("database-plus"), J1_GRA_DEV("usb"), J1_GRA_DYN(
	    "auto-fix"), J1_GRA_DOC("file-document"), J1_GRA_DSP("monitor"), J1_GRA_EDT("pencil"), J1_GRA_EML("email-open"), J1_GRA_EMU("monitor"), J1_GRA_EVT("calendar"), J1_GRA_EXA("chart-pie"), J1_GRA_EXB(
		    "table"), J1_GRA_EXC("file-excel"), J1_GRA_EXD("view-quilt"), J1_GRA_EXE("console"), J1_GRA_EXU("table-edit"), J1_GRA_FBK("cube-send"), J1_GRA_FLD("sign-text"), J1_GRA_FLU(
			    "clipboard-flow"), J1_GRA_FRM("file-pdf"), J1_GRA_G18("file-pdf"),
    /**
     * A miss such as ("J1", "GRA", "ZZZ") falls back to ("OG", "J1", "GRA"), then to ("OG", "OG",
     * "J1"), and OG_OG_J1 does not exist. The fourth call, with all codes "OG", therefore returns
     * null.
     */
    J1_GRA_G30("file-pdf"), J1_GRA_G53("file-pdf"), J1_GRA_GAU("gauge"), J1_GRA_GEO("map-marker"), J1_GRA_GND("chart-gantt"), J1_GRA_GNT("chart-gantt"), J1_GRA_GRP("chart-bar"), J1_GRA_HTM(
	    "google-chrome"), J1_GRA_HTR("file-tree"), J1_GRA_IFL("clipboard-flow"), J1_GRA_IMD("image-broken"), J1_GRA_IMG("file-image"), J1_GRA_IML("folder-image"), J1_GRA_INP(
		    "format-float-left"), J1_GRA_INT("room-service"), J1_GRA_JSO("json"), J1_GRA_KNO("chart-arc"), J1_GRA_LAB("tag-outline"), J1_GRA_LIN("vector-line"), J1_GRA_MAP("image-area"), J1_GRA_MIN(
			    "sitemap"), J1_GRA_MSG("message-text"), J1_GRA_OCX("radioactive"), J1_GRA_OGN("sitemap"), J1_GRA_OPN("folder"), J1_GRA_OUT("solid"), J1_GRA_PAT("flag"), J1_GRA_PAY(
				    "credit-card"), J1_GRA_PGB("percent"), J1_GRA_POP("window-restore"), J1_GRA_PDF("file-pdf-box"), J1_GRA_QRY("magnify"), J1_GRA_REP("file-chart"), J1_GRA_SEM("traffic-light"),
    J1_GRA_SET("account-settings-variant"), J1_GRA_SHE("file-excel"), J1_GRA_SPC("thermostat-box"), J1_GRA_SPL("magnify"), J1_GRA_STR("star"), J1_GRA_SRI("serial-port"), J1_GRA_SYS("server"),
    /**
     * Several tree-like graphic codes all map to "file-tree", which is allowed because only
     * constant names must be unique, not their values.
     */
    J1_GRA_TCL("cloud-print"), J1_GRA_TML("chart-timeline"), J1_GRA_TMP("file-tree"), J1_GRA_TRA("file-tree"), J1_GRA_TRE("file-tree"), J1_GRA_TRG("file-tree"), J1_GRA_TXT("file-document"), J1_GRA_WEB(
		    "google-chrome"), J1_GRA_WFD("lightbulb-on"), J1_GRA_XED("code-array"),
    /** Classe Logica - VO - Verbi **/
    VO_COD_VER_000000("account-alert"), VO_COD_VER_000001("help"), VO_COD_VER_000002("close-circle"), VO_COD_VER_000003("check"), VO_COD_VER_000004("close"), VO_COD_VER_000005("play"), VO_COD_VER_000007(
	    "pause"), VO_COD_VER_000008("arrow-left"), VO_COD_VER_000009("arrow-right"), VO_COD_VER_000010("refresh"), VO_COD_VER_000011("xml"), VO_COD_VER_000012("file-pdf"), VO_COD_VER_000013(
		    "file"), VO_COD_VER_000014("content-cut"), VO_COD_VER_000015("arrow-down-bold-circle"), VO_COD_VER_000016("content-paste"), VO_COD_VER_000018("share"), VO_COD_VER_000019(
			    "folder-multiple"), VO_COD_VER_000020("content-save"), VO_COD_VER_000021("arrow-all"), VO_COD_VER_000023("download"), VO_COD_VER_000024("upload"), VO_COD_VER_000025(
				    "magnify"), VO_COD_VER_000026("filter"), VO_COD_VER_000027("sort-descending"), VO_COD_VER_000028("sort-ascending"), VO_COD_VER_000029(
					    "format-align-right"), VO_COD_VER_000030("format-align-left"), VO_COD_VER_000031("format-align-center"), VO_COD_VER_000032(
						    "magnify-plus"), VO_COD_VER_000033("magnify-minus"), VO_COD_VER_000034("arrow-collapse"), VO_COD_VER_000035("code-array"), VO_COD_VER_000036(
							    "view-list"), VO_COD_VER_000037("flash-auto"), VO_COD_VER_000038("video"), VO_COD_VER_000039("video-off"), VO_COD_VER_000040(
								    "video-switch"), VO_COD_VER_000041("spellcheck"), VO_COD_VER_000042("checkbox-multiple-marked-outline"), VO_COD_VER_000045("flash"), VO_COD_VER_000046(
									    "flash-off"), VO_COD_VER_000070("login"), VO_COD_VER_000071("lightbulb-outline"), VO_COD_VER_000074(
										    "format-strikethrough"), VO_COD_VER_000076("timer-sand"), VO_COD_VER_000082("briefcase"), VO_COD_VER_000085("credit-card"), VO_COD_VER_000086(
											    "broom"), VO_COD_VER_000088("format-underline"), VO_COD_VER_000089("menu-left"), VO_COD_VER_000090("buffer"), VO_COD_VER_000091(
												    "menu-left"), VO_COD_VER_000092("code-array"), VO_COD_VER_000093("menu-left"), VO_COD_VER_000094("menu-right"), VO_COD_VER_000095(
													    "skip-previous"), VO_COD_VER_000096("skip-next"), VO_COD_VER_000097("arrow-up-bold"), VO_COD_VER_000098(
														    "arrow-down-bold"), VO_COD_VER_000099("undo"), VO_COD_VER_000101("chevron-right"), VO_COD_VER_000102(
															    "chevron-down"), VO_COD_VER_000103("magnify"), VO_COD_VER_000111("plus"), VO_COD_VER_000112("pencil"), VO_COD_VER_000113(
																    "content-copy"), VO_COD_VER_000114("delete"), VO_COD_VER_000115("crop-square"), VO_COD_VER_000116(
																	    "printer"), VO_COD_VER_000117("settings"), VO_COD_VER_000118("rename-box"), VO_COD_VER_000119(
																		    "compass-outline"), VO_COD_VER_000201("chevron-down"), VO_COD_VER_000202("chevron-down"), VO_COD_VER_000203(
																			    "chevron-down"), VO_COD_VER_000204("chevron-down"), VO_COD_VER_000205("chevron-down"), VO_COD_VER_000206(
																				    "chevron-down"), VO_COD_VER_000207("chevron-down"), VO_COD_VER_000208("chevron-down"), VO_COD_VER_000209(
																					    "chevron-down"), VO_COD_VER_000210("chevron-down"), VO_COD_VER_000211("chevron-down"), VO_COD_VER_000212(
																						    "chevron-down"), VO_COD_VER_000213("chevron-down"), VO_COD_VER_000214("chevron-down"), VO_COD_VER_000215(
																							    "chevron-down"), VO_COD_VER_000216("chevron-down"), VO_COD_VER_000217("chevron-down"), VO_COD_VER_000218(
																								    "chevron-down"), VO_COD_VER_000219("chevron-down"), VO_COD_VER_000220("chevron-down"), VO_COD_VER_000227(
																									    "cube-outline"), VO_COD_VER_000228(
																										    "format-list-bulleted"), VO_COD_VER_000230("cube"), VO_COD_VER_000231(
																											    "lock-unlocked-outline"), VO_COD_VER_000232(
																												    "lock-outline"), VO_COD_VER_000233("shape-plus"), VO_COD_VER_000234(
																													    "folder-image"), VO_COD_VER_000235("folder-account"), VO_COD_VER_000236(
																														    "account-switch"), VO_COD_VER_000239("wikipedia"), VO_COD_VER_000240("content-save"),
    /** Classe Logica - VO - Aggettivi **/
    VO_COD_AGG_000001("email-open"), VO_COD_AGG_000002("folder"), VO_COD_AGG_000003("play-circle"), VO_COD_AGG_000004("pause-circle"), VO_COD_AGG_000005("stop"), VO_COD_AGG_000006("star-circle"),
    /**
     * Some values carry a second, space-separated token after the icon name. Because getValue only
     * prepends the prefix, the result holds two class names, for example "mdi mdi-brightness-1
     * -telbetix-font-color-red".
     */
    VO_COD_AGG_000010("brightness-1 -telbetix-font-color-yellow"), VO_COD_AGG_000011("brightness-1 -telbetix-font-color-red"), VO_COD_AGG_000012("brightness-1 -telbetix-font-color-green"),
    /**
     * The brightness-1 colour entries carry the extra class token explained above. getValue passes
     * that token through unchanged after the prefix.
     */
    VO_COD_AGG_000013("brightness-1 -telbetix-font-color-orange"), VO_COD_AGG_000014("brightness-1 -telbetix-font-color-blue"), VO_COD_AGG_000037("thump-up"), VO_COD_AGG_000038("thumb-down"),
    VO_COD_AGG_000039("thump-up"), VO_COD_AGG_000040("thumb-down"), VO_COD_AGG_000041("volume-high"), VO_COD_AGG_000042("volume-low"), VO_COD_AGG_000043("volume-medium"), VO_COD_AGG_000046(
	    "brightness-1 -telbetix-font-color-gray"),
    VO_COD_AGG_000047("alert-octagon"), VO_COD_AGG_000048("eye-off"), VO_COD_AGG_000049("checkbox-multiple-marked"), VO_COD_AGG_000050("alert-octagon"), VO_COD_AGG_000101(
	    "brightness-1 -telbetix-font-color-sem-red"),
    VO_COD_AGG_000102("brightness-1 -telbetix-font-color-sem-yellow"), VO_COD_AGG_000103("brightness-1 -telbetix-font-color-sem-green"), VO_COD_AGG_000104("emoticon-poop"), VO_COD_AGG_000105(
	    "emoticon-sad"), VO_COD_AGG_000106("emoticon-neutral"), VO_COD_AGG_000107("emoticon-happy"), VO_COD_AGG_000108("emoticon"), VO_COD_AGG_000109("emoticon-cool"), VO_COD_AGG_000112(
		    "brightness-1 -telbetix-font-color-white"), VO_COD_AGG_000113("brightness-1 -telbetix-font-color-lightgreen"),
    VO_COD_AGG_000114("brightness-1 -telbetix-font-color-darkgreen"), VO_COD_AGG_000115("brightness-1 -telbetix-font-color-lightblue"), VO_COD_AGG_000116(
	    "brightness-1 -telbetix-font-color-darkblue"),
    VO_COD_AGG_000117("brightness-1 -telbetix-font-color-lightgray"), VO_COD_AGG_000118("brightness-1 -telbetix-font-color-lightred"), VO_COD_AGG_000119(
	    "brightness-1 -telbetix-font-color-lightpurple"),
    VO_COD_AGG_000120("brightness-1 -telbetix-font-color-darkpurple"), VO_COD_AGG_000121("brightness-1 -telbetix-font-color-pink"), VO_COD_AGG_000122("arrow-up-bold"), VO_COD_AGG_000123(
	    "trending-up"), VO_COD_AGG_000124("trending-neutral"), VO_COD_AGG_000125("trending-down"), VO_COD_AGG_000126("arrow-down-bold"),
    /** Classe Logica - VO - Sostantivi **/
    VO_COD_SOS_000000("alert"), VO_COD_SOS_000001("document"), VO_COD_SOS_000004("puzzle"), VO_COD_SOS_000006("file"), VO_COD_SOS_000007("folder"), VO_COD_SOS_000008("server"), VO_COD_SOS_000010(
	    "information-variant"), VO_COD_SOS_000011("chart-bar"), VO_COD_SOS_000012("omega"), VO_COD_SOS_000013("calendar"), VO_COD_SOS_000014("star"), VO_COD_SOS_000015("home"), VO_COD_SOS_000018(
		    "account-multiple"), VO_COD_SOS_000019("email"), VO_COD_SOS_000021("phone"), VO_COD_SOS_000022("trash"), VO_COD_SOS_000023("monitor"), VO_COD_SOS_000024("view-dashboard"), VO_COD_SOS_000025(
			    "alert"), VO_COD_SOS_000026("message"), VO_COD_SOS_000027("barcode"), VO_COD_SOS_000030("video"), VO_COD_SOS_000031("bug"), VO_COD_SOS_000032(
				    "attachment"), VO_COD_SOS_000034("format-list-bulleted"), VO_COD_SOS_000035("magnify-plus"), VO_COD_SOS_000100("google"), VO_COD_SOS_000101(
					    "facebook"), VO_COD_SOS_000102("twitter"), VO_COD_SOS_000103("gmail"), VO_COD_SOS_000104("wikipedia"), VO_COD_SOS_000105("book-open"), VO_COD_SOS_000109(
						    "hackernews"), VO_COD_SOS_000110("rss"), VO_COD_SOS_000111("skype"), VO_COD_SOS_000112("linkedin"), VO_COD_SOS_000113(
							    "windows"), VO_COD_SOS_000114("youtube-play"), VO_COD_SOS_000118("arrange-bring-forward"), VO_COD_SOS_000120("cart"), VO_COD_SOS_000121(
								    "file-document"), VO_COD_SOS_000126("message-text"), VO_COD_SOS_000127("key"), VO_COD_SOS_000128("magnify-plus"), VO_COD_SOS_000129("file-pdf"),
    /**
     * These trend entries reuse the icon names of the trend adjectives, so a noun code and an
     * adjective code can render the same icon.
     */
    VO_COD_SOS_000163("trending-up"), VO_COD_SOS_000164("arrow-up-bold"), VO_COD_SOS_000165("trending-down"), VO_COD_SOS_000166("arrow-down-bold"), VO_COD_SOS_000167("trending-neutral"),
    /** Classe Operativa - J9 - Stream Mime Type **/
    OG_J9_AI("image-album"), OG_J9_ASP("file-xml"), OG_J9_BAT("application"), OG_J9_BMP("file-image"), OG_J9_CFR("file-lock"), OG_J9_CSV("file-excel"), OG_J9_DBF("database"), OG_J9_DLL(
	    "application"), OG_J9_DOC("file-word"), OG_J9_DOCX("file-word"), OG_J9_DOT("app"), OG_J9_GIF("file-image"), OG_J9_HLP("help-circle"), OG_J9_HTM("file-xml"), OG_J9_HTML("file-xml"), OG_J9_JAR(
		    "application"), OG_J9_JPG("file-image"), OG_J9_JS("file-xml"), OG_J9_MSG("message-bulleted"), OG_J9_ODT("file-word"), OG_J9_PDF("file-pdf"), OG_J9_PNG("file-image"), OG_J9_PPT(
			    "file-powerpoint"), OG_J9_PPTX("file-powerpoint"), OG_J9_RTF("file-document"), OG_J9_TIFF("file-image"), OG_J9_VSD("file-chart"), OG_J9_WAVE("file-music"), OG_J9_XLS(
				    "file-excel"), OG_J9_XLSX("file-excel"), OG_J9_ZIP("zip-box"),
    /** Nessun Stato o categoria **/

    V2_RADIO_("radiobox-blank"), V2_RADIO_0("radiobox-blank"), V2_RADIO_1("radiobox-marked");

    /**
     * Resolves codes to a constant in at most four calls. A call for (t, p, k) that misses
     * delegates to ("OG", t, p), a miss there delegates to ("OG", "OG", t), and ("OG", "OG", "OG")
     * returns null. A null type throws NullPointerException at the first concat, because the guard
     * below compares it without error and lets it through. Null program or key throws the same way
     * at replaceAll.
     */
    public static final IconEnum getFromTPK(final String type, final String program, final String key) {

	// This guard ends the fallback recursion, which would otherwise repeat ("OG", "OG", "OG")
	// forever. It ignores case, but the name match below does not, so lowercase codes such as "og"
	// never find a constant.
	if ("OG".equalsIgnoreCase(type) && "OG".equalsIgnoreCase(program) && "OG".equalsIgnoreCase(key)) {
	    // Null tells callers that no icon exists, even after every fallback.
	    return null;
	}

	// Dots in program and key become underscores, because constant names cannot hold dots.
	// Asterisks are removed only from the key. For example, ("OG", "OJ", "*LIB") builds
	// "OG_OJ_LIB", which is "server". A key of "*" or "" gives "V2_RADIO_" for type "V2" and
	// program "RADIO". The type is used as given, but when it moves into the program slot on
	// fallback, it gets the dot replacement too.
	final String iconName = type.concat("_").concat(program.replaceAll("\\.", "_")).concat("_").concat(key.replaceAll("[*]", "").replaceAll("\\.", "_"));

	// This is a linear scan over every constant on each call, and on every fallback level as well.
	// Constant names are unique, so findAny can match at most one constant and the result is
	// deterministic.
	final Optional<IconEnum> opt = Arrays.stream(values()).filter(icon -> iconName.equals(icon.name())).findAny();

	// A match returns at once, so more specific codes always win over the OG fallbacks.
	if (opt.isPresent()) {
	    return opt.get();
	}

	// Shifting right drops the key and makes the old type the new program, so a miss moves from a
	// specific key to its broader category. For example, ("OG", "J7", "ABC") retries as ("OG",
	// "OG", "J7").
	return getFromTPK("OG", type, program);
    }

    /**
     * Only getValue uses this, producing two class tokens: a shared base class and one that ends
     * in the icon name.
     */
    private static final String PREFIX = "mdi mdi-";

    /**
     * The bare icon name, fixed at construction. It may hold a second space-separated token, which
     * getValue keeps as is.
     */
    private final String value;

    /**
     * Runs once for each constant when the enum is initialised. The string literal in each
     * constant declaration is the only source of its value.
     */
    private IconEnum(final String value) {
	this.value = value;
    }

    /**
     * Returns a new string built on each call and does not change the stored value. For example,
     * OG_J7_PDF gives "mdi mdi-file-pdf".
     */
    public String getValue() {
	// The value is not changed in case or trimmed, so constants written in upper case keep that
	// form after the prefix.
	return PREFIX.concat(value);
    }

}

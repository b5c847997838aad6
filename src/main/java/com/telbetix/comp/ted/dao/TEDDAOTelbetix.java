/*
 * Loads and saves text-editor (TED) members by building FUN requests and sending them through the
 * Telbetix service gateway. open, refresh and reload build a read FUN without lock from the
 * component's member and fetch a TelbetixTED. They copy its member, content, setup and action
 * flags into the component, then call backup so the loaded text becomes the baseline for later
 * saves. save writes only when the on-disk copy still equals that baseline and the edited content
 * differs, then reloads the component. Outcomes are reported both through sendMessage and as CDI
 * TEDMessage events. setupChanged maps setup attributes onto component flags.
 */
package com.telbetix.comp.ted.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.ted.TED;
import com.telbetix.comp.ted.TEDMessage;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.ted.Member;
import it.zenviro.transformer.ted.TelbetixTED;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.New;
import javax.inject.Inject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TEDDAOTelbetix extends AbstractComponentDAO<TED> implements TEDDAO {

	private static final Logger LOGGER = LoggerFactory.getLogger(TEDDAOTelbetix.class);

	@Inject
	private TelbetixServiceGateway serviceGateway;

	@Inject
	private Event<TEDMessage> tedMessageSource;
	
	@Inject
	@New
	private Instance<TED> tedInstance;

	@Inject
	private FunBuilder funBuilder;
 
	/**
	 * These tag pairs are used only by saveFun to wrap the edited and previous content in one
	 * XML-like payload.
	 */
	private static final String CONTENUTO_TAG_I = "<Contenuto>";
	private static final String CONTENUTO_TAG_F = "</Contenuto>";

	private static final String AFTER_TAG_I = "<After>";
	private static final String AFTER_TAG_F = "</After>";

	private static final String BEFORE_TAG_I = "<Before>";
	private static final String BEFORE_TAG_F = "</Before>";

	private static final String CDATA_TAG_I = "<![CDATA[";
	private static final String CDATA_TAG_F = "]]>";

	@Override
	public TED buildComponent(String f) {
		TED comp = getTedInstance().get();
		// Se non c'è una fun specifica carico la fun generica
		comp.setFun(null == f ? funBuilder.buildAsString(FunHelper.TED_READ_FUN_NOLOCK) : f);
		return comp;
	}
 
	/**
	 * A null fun returns ted untouched. A null result from load (a refused SAVE-mode read or an
	 * F(TED;;) fun) returns null and leaves ted unchanged. backup() runs after the content is
	 * copied, so the baseline matches what was just read.
	 */
	private TED loadComponent(TED ted, FUN fun, String mode) {
		if (fun != null) {
			TED newTED = load(from(fun), false, mode);
			if (null == newTED)
				return null;
			ted.setMember(newTED.getMember());
			ted.setMustBeReloaded(false);
			ted.setContent(newTED.getContent());
			applySetup(ted, newTED.getSetup());
			ted.setActionRead(newTED.isActionRead());
			ted.setActionUpdate(newTED.isActionUpdate());
			ted.backup();
			ted.setDebugInfo(newTED.getDebugInfo());
		}
		return ted;
	}

	private Member from(FUN fun) {
		Member m = new Member();
		m.setFun(fun);
		return m;
	}
  
	/**
	 * The unlock FUN reuses the member's program, function and method joined by semicolons. It
	 * returns true when anyErrorMessages reports an error in the response. The message shown is
	 * the first one in the list, not necessarily the one that triggered the error.
	 */
	private boolean unlock(Member member) {
		boolean highGravityError = false;
 		String proFunMet = member.getFun().getProgramma() + ";" + member.getFun().getFunzione() + ";" + member.getFun().getMetodo();
		FUN unlock = funBuilder.build(FunHelper.TED_UNLOCK_FUN, proFunMet);
		funTelbetixObjectsEvaluation(unlock, member.getFun().getTelbetixObjs());
		LOGGER.info("Unlocking member: " + member);
		TelbetixTED telbetixTED = getTelbetixServiceGateway().get(TelbetixTED.class, unlock);
		if (anyErrorMessages(telbetixTED.getMessages(), TelbeTixMessage.Gravity.ERROR)) {
			highGravityError = true;
			sendMessage(new TED(), new TelbeTixMessage(90, "ERROR", telbetixTED.getMessages().iterator().next().getMessage(), null));
		}
		return highGravityError;
	}

	TelbetixServiceGateway getServiceGateway() {
		return serviceGateway;
	}

	void setServiceGateway(TelbetixServiceGateway serviceGateway) {
		this.serviceGateway = serviceGateway;
	}

	private FUN saveFun(TED ted, Member member, String content) {
		return saveFun(ted, member, content, member);
	}

	/**
	 * The method segment is always *UPD, and a non-empty updPgm replaces the function. Both texts
	 * are ECMAScript-escaped and their parentheses replaced. For example, content a(b) with backup
	 * x becomes
	 * <Contenuto><After><![CDATA[a*{*b*}*]]></After><Before><![CDATA[x]]></Before></Contenuto>. A
	 * null backup yields an empty Before section.
	 */
	private FUN saveFun(TED ted, Member member, String content, Member orig) {
 		String proFunMet = member.getFun().getProgramma() + ";" + member.getFun().getFunzione() + ";*UPD";
		FUN save = funBuilder.build(FunHelper.TED_SAVE_FUN, proFunMet);
		if (null != ted.getUpdPgm() && !"".equals(ted.getUpdPgm())) {
			save.setFunzione(ted.getUpdPgm());
		}
		funTelbetixObjectsEvaluation(save, member.getFun().getTelbetixObjs());
		String contentToSave = StringEscapeUtils.escapeEcmaScript(content);
		String contentBeforeModify = null == ted.getBackup() ? "" : ted.getBackup();
		contentBeforeModify = StringEscapeUtils.escapeEcmaScript(contentBeforeModify);
 		contentToSave = new StringBuilder().append(CONTENUTO_TAG_I).append(AFTER_TAG_I).append(CDATA_TAG_I)
				.append(contentToSave.replace("(", "*{*").replace(")", "*}*")).append(CDATA_TAG_F).append(AFTER_TAG_F)
				.append(BEFORE_TAG_I).append(CDATA_TAG_I).append(contentBeforeModify.replace("(", "*{*").replace(")", "*}*")).append(CDATA_TAG_F).append(BEFORE_TAG_F)
				.append(CONTENUTO_TAG_F).toString();
		funTelbetixObjectsEvaluation(save, member.getFun().getTelbetixObjs());
		save.setInput(contentToSave);
		return save;
	}

	private static boolean anyErrorMessages(List<TelbeTixMessage> messages) {
		return anyErrorMessages(messages, null);
	}

	/**
	 * Null or empty lists give false. A message counts when its level exceeds 30, its gravity is
	 * ERROR, or it matches ofGravity when one is given. For example, a WARNING at level 30 gives
	 * false with no gravity but true with WARNING. Each message's gravity must be non-null.
	 */
	private static boolean anyErrorMessages(List<TelbeTixMessage> messages, TelbeTixMessage.Gravity ofGravity) {
		if (null != messages && !messages.isEmpty()) {
			for (TelbeTixMessage message : messages) {
				if (null != ofGravity && message.getGravity().equals(ofGravity)) {
					return true;
				}
				if (message.getLivello() > 30 || message.getGravity().equals(TelbeTixMessage.Gravity.ERROR)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * lock is unboxed, so it must not be null. Null parameter and input values on the member's fun
	 * are sent as empty strings.
	 */
	private FUN loadFun(Member member, Boolean lock) {
 		String proFunMet = member.getFun().getProgramma() + ";" + member.getFun().getFunzione() + ";" + member.getFun().getMetodo();
		FUN read;
		if (lock) {
			read = funBuilder.build(FunHelper.TED_READ_FUN_LOCK, proFunMet);
		} else {
			read = funBuilder.build(FunHelper.TED_READ_FUN_NOLOCK, proFunMet);
		}
		LOGGER.info("Using fun : " + read.getFunction() + " to load member " + member);

		funTelbetixObjectsEvaluation(read, member.getFun().getTelbetixObjs());
		funParametroEvaluation(read, member.getFun().getParametro());
		funInputEvaluation(read, member.getFun().getInput());
		return read;
	}

	/**
	 * The returned TED's member wraps the read FUN built here, not the incoming m.
	 */
	private TED load(Member m, boolean lock, String mode) {
		LOGGER.info("(Mode: " + mode + ")Loading member: " + m);
		FUN fun = loadFun(m, lock);
		TED ted = new TED();
 		Member member = from(fun);
		TelbetixTED telbetixTED = getTelbetixServiceGateway().get(TelbetixTED.class, fun);
		ted.setMessages(telbetixTED.getMessages());
		ted.setDebugInfo(telbetixTED.getDebugInfo());
		ted.setMember(member);
		ted.setMessages(telbetixTED.getMessages());
		ted.setDebugInfo(telbetixTED.getDebugInfo());
		ted.setActionUpdate(telbetixTED.isUpdate());
		applySetup(ted, telbetixTED.getSetup());
		// In SAVE mode any error aborts with null, so save and loadComponent stop without changing
		// the component.
		if ("SAVE".equals(mode) && anyErrorMessages(telbetixTED.getMessages())) {
			sendMessage(ted, new TelbeTixMessage(60, "WARN", telbetixTED.getMessages().iterator().next().getMessage(), null));
			return null;
		}
		// Errors and level-over-30 messages also match here, so in OPEN mode they return a TED
		// with messages but without content.
		if (anyErrorMessages(telbetixTED.getMessages(), TelbeTixMessage.Gravity.WARNING)) {
			sendMessage(ted, new TelbeTixMessage(60, "WARN", telbetixTED.getMessages().iterator().next().getMessage(), null));
			return ted;
		}
		if (null != fun && fun.getFunction().startsWith("F(TED;;)")) {
			sendMessage(ted, new TelbeTixMessage(60, "WARN", "F(TED;;) non gestita.", null));
			return null;
		}
		String content = telbetixTED.getContent();
		// The content arrives Java-escaped and is stored unescaped, so the component and its
		// backup hold plain text.
		content = StringEscapeUtils.unescapeJava(content);
		ted.setContent(content);
		return ted;
	}

	@Override
	public boolean save(TED ted) {
		boolean saved = false;
		TED tmp = null;
		if (ted.isConsistencyCheck()) {
			tmp = load(ted.getMember(), false, "SAVE");
			if (null == tmp)
				return saved;
		} else {
			tmp = new TED();
			tmp.setMessages(new ArrayList<>());
			tmp.setContent(ted.getBackup());
		}
		if (anyErrorMessages(tmp.getMessages()) || anyErrorMessages(tmp.getMessages(), TelbeTixMessage.Gravity.WARNING)) {
			saved = false;
			sendMessage(ted, new TelbeTixMessage(90, "ERRO",
					"Errore durante salvataggio. " + tmp.getMessages().iterator().next().getMessage(), null));
		} else {
			String content = ted.getContent();
			content = StringEscapeUtils.escapeEcmaScript(content);
			// Writes only when disk still equals the backup and the escaped edit differs from
			// disk. For example, with the check off, backup x and content y, the member is saved;
			// content x goes to the nothing-to-save branch instead.
			if (tmp.getContent().equals(ted.getBackup()) && !content.equals(tmp.getContent())) {
				LOGGER.info("Saving member: " + ted.getMember());
				try {
					// The private save returns true when the response has errors, hence the
					// negation.
					saved = !save(saveFun(ted, ted.getMember(), ted.getContent()));
				} catch (RuntimeException e) {
					TEDMessage tedMessage = new TEDMessage(TEDMessage.Type.ERROR_SAVING_MESSAGE, ted.getMember());
					new TEDMessage(TEDMessage.Type.ERROR_SAVING_MESSAGE, ted.getMember());
					tedMessage.setComponent(ted);
					tedMessage.setText("Errore durante il salvataggio.");
					getTedMessageSource().fire(tedMessage);
					sendMessage(ted, new TelbeTixMessage(90, "ERRO", "Errore durante il salvataggio. " + e.getMessage(), null));
					ted.setMustBeReloaded(true);
					ted.setNotSavedYet(false);
					saved = false;
				}
				if (saved) {
					// Ricarico il membro dopo il salvataggio
					loadComponent(ted, loadFun(ted.getMember(), false), "SAVE");
					TEDMessage tedMessage = new TEDMessage(TEDMessage.Type.SUCCESS, ted.getMember());
					tedMessage.setComponent(ted);
					tedMessage.setText("Contenuto salvato.");
					getTedMessageSource().fire(tedMessage);
					sendMessage(ted, new TelbeTixMessage(30, "INFO", "Contenuto salvato.", null));
					ted.setNotSavedYet(false);
				}
 			} else if (content.equals(tmp.getContent())) {
 				TEDMessage tedMessage = new TEDMessage(TEDMessage.Type.NOTHING_TO_SAVE, ted.getMember());
				tedMessage.setComponent(ted);
				tedMessage.setText("Nulla da salvare.");
				getTedMessageSource().fire(tedMessage);
				sendMessage(ted, new TelbeTixMessage(60, "WARN", "Nulla da salvare.", null));
				unlock(ted.getMember());
			} else {
				// Disk differs from the backup, so the component is flagged for reload instead of
				// overwriting the other change.
				TEDMessage tedMessage = new TEDMessage(TEDMessage.Type.MEMBER_CHANGED_ON_DISK, ted.getMember());
				tedMessage.setComponent(ted);
				tedMessage.setText("Il contenuto su disco è cambiato, ricaricare.");
				getTedMessageSource().fire(tedMessage);
				sendMessage(ted, new TelbeTixMessage(90, "ERRO", "Il contenuto su disco è cambiato, ricaricare.", null));
				ted.setMustBeReloaded(true);
				ted.setNotSavedYet(false);
			}
		}
		return saved;
	}

	/**
	 * True means failure: any error or level-over-30 message in the raw response.
	 */
	private boolean save(FUN saveFun) {
		LOGGER.info("Saving member using fun: " + saveFun);
		RawData rawData = getTelbetixServiceGateway().get(RawData.class, saveFun);
		List<TelbeTixMessage> messages = rawData.getMessages();
 		return anyErrorMessages(messages);
	}

	@Override
	public void open(TED ted) {
		if (null != ted && null != ted.getMember()) {
			FUN fun = loadFun(ted.getMember(), false);
			loadComponent(ted, fun, "OPEN");
		}
	}

	Event<TEDMessage> getTedMessageSource() {
		return tedMessageSource;
	}

	void setTedMessageSource(Event<TEDMessage> tedMessageSource) {
		this.tedMessageSource = tedMessageSource;
	}

	Instance<TED> getTedInstance() {
		return tedInstance;
	}

	void setTedInstance(Instance<TED> tedInstance) {
		this.tedInstance = tedInstance;
	}

	@Override
	public void refresh(TED ted) {
		open(ted);
	}

	@Override
	protected TED reload(TED component, String funToLaunch, Webup webup) {
		return loadComponent(component, new FUNParser().parse(funToLaunch), "OPEN");
	}

	/**
	 * Yes-flags turn on only for a case-insensitive Yes, and not-No flags stay on for any value
	 * except no. For example, showSubmit maybe gives true, and readOnly YES gives true. Absent
	 * attributes keep previous values, except previewStyle, which defaults to tab, and
	 * showTabMode, which defaults to false.
	 */
	public void setupChanged(@Observes SetupChangedEvent<TED> event) {
		TED comp = event.getComp();
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_DATA_AS_MARKDOWN)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_DATA_AS_MARKDOWN);
			comp.setDataAsMarkDown("Yes".equalsIgnoreCase(attrValue));
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_START_IN_EDIT_MODE)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_START_IN_EDIT_MODE);
			comp.setStartInEditMode("Yes".equalsIgnoreCase(attrValue));
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_READ_ONLY)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_READ_ONLY);
			comp.setReadOnly("Yes".equalsIgnoreCase(attrValue));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_SHOW_SUBMIT)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_SHOW_SUBMIT);
			comp.setShowSubmit(!"No".equalsIgnoreCase(attrValue));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_SHOW_RELOAD)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_SHOW_RELOAD);
			comp.setShowReload(!"No".equalsIgnoreCase(attrValue));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_TOOLBAR_TEMPLATE)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_TOOLBAR_TEMPLATE);
			comp.setToolbarTemplate(attrValue);
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_UPD_PGM)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_UPD_PGM);
			comp.setUpdPgm(attrValue);
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_AUTOSAVE)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_AUTOSAVE);
			comp.setAutosave(attrValue);
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_PREVIEW_STYLE)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_PREVIEW_STYLE);
			comp.setPreviewStyle(attrValue);
		} else {
			comp.setPreviewStyle("tab");
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_UPD_CON_CHK)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_UPD_CON_CHK);
			// The check is case-sensitive, so only exact No disables the consistency check; no or
			// NO keep it on.
			if (null != attrValue && "No".equals(attrValue)) {
				comp.setConsistencyCheck(false);
			} else {
				comp.setConsistencyCheck(true);
			}
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_HIDE_TOOLBAR)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_HIDE_TOOLBAR);
			// Any value except a case-insensitive no hides the toolbar.
			comp.setHideToolbar(!"No".equalsIgnoreCase(attrValue));
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_HEIGHT)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_HEIGHT);
			comp.setHeight(attrValue);
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_MIN_HEIGH)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_MIN_HEIGH);
			// A present attribute that resolves to null falls back to a minimum height of 300.
			if(attrValue == null) {
				comp.setMinHeight("300");
			} else {
				comp.setMinHeight(attrValue);
			}
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.TED_SHOW_TABMODE)) {
			String attrValue = comp.getResolvedAttrValue(SetupFieldType.TED_SHOW_TABMODE);
			comp.setShowTabMode("Yes".equalsIgnoreCase(attrValue));
		} else {
			comp.setShowTabMode(false);
		}
	}

	public boolean isNotAValidMember(TED ted) {
		return ted.isNotAValidMember();
	}

	private void funTelbetixObjectsEvaluation(FUN fun, TelbetixObject[] telbetixObjects) {
		// Objects are copied by index, so telbetixObjects must be non-null and within the FUN's
		// object slots.
		for (int i=0; i< telbetixObjects.length; i++) {
			fun.setTelbetixObjs(i, telbetixObjects[i]);
		}
	}

	private void funParametroEvaluation(FUN fun, String parametro) {
		// Null becomes an empty string so the FUN never carries a null parameter.
		fun.setParametro(null != parametro ? parametro : "");
	}

	private void funInputEvaluation(FUN fun, String input) {
		// Null becomes an empty string, matching funParametroEvaluation.
		fun.setInput(null != input ? input : "");
	}

}

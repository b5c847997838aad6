/*
 * Reads, writes and inspects source members for the EDT editor component by building FUN requests,
 * sending them through the service gateway and copying the returned TelbetixEDT data back onto the
 * component. The component's EDT version picks the request style: for "V2" the component's own fun
 * is a template whose $FIL, $MBR, $LIB, $PARM and $INPUT placeholders are filled in, otherwise
 * fixed FunHelper funs get their MB and OJ objects set and the member is unlocked after writes.
 * Content goes out with "<br>" line ends and comes back converted to CRLF. Results reach the UI as
 * fired EDTMessage events or sent server messages, and CDI observers react to cursor, setup,
 * history, help and destruction events.
 */
package com.telbetix.comp.edt.dao;

import com.google.common.base.Strings;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.AutocompleteServiceCache;
import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.edt.EDTCursorActivityEvent;
import com.telbetix.comp.edt.EDTHelpAttributeValues;
import com.telbetix.comp.edt.EDTMessage;
import com.telbetix.comp.edt.EDTRemoteHistory;
import com.telbetix.comp.edt.SuggestionsService;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.LooVarContext;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.button.Button;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.Script;
import it.zenviro.transformer.edt.TelbetixEDT;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.New;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EDT component DAO; the injected collaborators below are reached through package-private getters
 * and setters, so code in this package can swap them.
 */
public class EDTDAOTelbetix extends AbstractComponentDAO<EDT> implements EDTDAO {

	/**
	 * Line separator of content as exchanged with the server; adaptNewLine turns CRLF into it on
	 * the way out and replaceBr turns it back on the way in.
	 */
	private static final String EIS_END_OF_LINE = "<br>";
	/**
	 * Matches only the CRLF pair, so a bare "\n" passes through adaptNewLine unchanged.
	 */
	private static final Pattern NEW_LINE_PATTERN = Pattern.compile("\\r\\n");
	private static final String NEW_LINE = "\r\n";
	private static final Logger LOGGER = LoggerFactory.getLogger(EDTDAOTelbetix.class);

	@Inject
	private TelbetixServiceGateway serviceGateway;

	/**
	 * Receives V1 save outcomes (success, error, nothing to save) and the changed-on-disk notice.
	 */
	@Inject
	private Event<EDTMessage> edtMessageSource;
	
	/**
	 * Backs the cursor, remote-history and help-value observers.
	 */
	@Inject
	private SuggestionsService suggestionsService;

	@Inject
	@New
	private Instance<EDT> edtInstance;
	
	/**
	 * Cleared per library and file after a new member is created or a save-as succeeds, so
	 * suggestions pick up the new member.
	 */
	@Inject
	private AutocompleteServiceCache autocompleteServiceCache;
	
	private AutocompleteServiceCache getAutocompleteServiceCache() {
		return autocompleteServiceCache;
	}

	/**
	 * Compared as strings through name(); the mode decides which fun loadFun builds and which
	 * result checks load applies.
	 */
	private enum Mode {
		NEW, OPEN, SAVE, SAVE_AS, CHECK, REDO, UNDO
	};

	/**
	 * CONFIRM_REQUIRED tells the caller the target already has content and saveAs must be called
	 * again with overWrite true.
	 */
	public enum SaveAsResponse {
		OK, ERROR, CONFIRM_REQUIRED
	}

	/**
	 * The lookahead keeps a final "<br>" from becoming a newline and the second replaceAll drops
	 * it: "a<br>b<br>" becomes "a\r\nb<br>" and then "a\r\nb". Null gives "".
	 */
	private static String replaceBr(String data) {
		if (null == data) {
			return "";
		}
		return data.replaceAll(EIS_END_OF_LINE + "(?!$)", NEW_LINE).replaceAll(EIS_END_OF_LINE + "$", "");
	}

	/**
	 * Only creates the component and stores its fun; nothing is read from the server until reload
	 * runs.
	 */
	@Override
	public EDT buildComponent(String f) {
		EDT comp = this.getXedInstance().get();
		comp.setFun(f);
		return comp;
	}

	/**
	 * Resolves the EDT version on first use, then opens the member described by funToLaunch in
	 * OPEN mode.
	 */
	@Override
	protected EDT reload(EDT component, String funToLaunch, Webup webup) {
		// Version is null only before the first reload, so later reloads keep the version first
		// resolved from the variable context.
		if (null == component.getEdtVersion()) {
			component.setEdtVersion(getEDTVersion(webup));
		}
		return this.loadComponent(component, new FUNParser().parse(funToLaunch), Mode.OPEN.name());
	}

	/**
	 * Non-refresh load: the component's backup is moved to the loaded content.
	 */
	private EDT loadComponent(EDT edt, FUN fun, String mode) {
		return this.loadComponent(edt, fun, mode, false);
	}

	/**
	 * Loads through load() and copies member, setup, popup, content and debug info from the fresh
	 * EDT onto edt. Returns edt untouched when fun is null and null when load reported a failure.
	 */
	private EDT loadComponent(EDT edt, FUN fun, String mode, Boolean isRefresh) {
		if (fun != null) {
			// loadFun reads the template from edt.getFun(), so for V2 the fun to run is put there
			// temporarily and the original is kept in initialLoadFunV2 and put back after the
			// load.
			if ("V2".equals(edt.getEdtVersion())) {
				edt.setInitialLoadFunV2(edt.getFun());
				edt.setFun(fun.toString());
			}
			EDT newEDT = load(edt, from(fun), false, mode);
			if ("V2".equals(edt.getEdtVersion())) {
				edt.setFun(edt.getInitialLoadFunV2());
			}
			if (null == newEDT) {
				return null;
			}
			// Outside OPEN and SAVE_AS the description the user had on memberToOpen wins over the
			// one the server returned.
			if (!Mode.OPEN.name().equals(mode) && !Mode.SAVE_AS.name().equals(mode)) {
				newEDT.getMember().setDescription(edt.getMemberToOpen().getDescription());
			}
			edt.setMember(newEDT.getMember());
			edt.setSetup(newEDT.getSetup());
			edt.setUIPopup(newEDT.getUIPopup());
			edt.setMustBeReloaded(false);
			edt.setContent(newEDT.getContent());
			// Refresh, redo and undo pass true, so the backup is not moved to the reloaded
			// content.
			if (!isRefresh) {
				edt.backup();
				
			}
			
			 // Set memberToOpen uppercase
			Member memberToOpen = new Member();
			memberToOpen.setLibrary(newEDT.getMember().getLibrary().toUpperCase());
			memberToOpen.setFile(newEDT.getMember().getFile().toUpperCase());
			memberToOpen.setMember(newEDT.getMember().getMember().toUpperCase());
			memberToOpen.setDescription((newEDT.getMember().getDescription()));
			memberToOpen.setType(newEDT.getMember().getType().toUpperCase());
			edt.setMemberToOpen(memberToOpen);
			 // Set MemberForSaveAs uppercase
			Member memberForSaveAs = new Member();
			memberForSaveAs.setLibrary(newEDT.getMember().getLibrary().toUpperCase());
			memberForSaveAs.setFile(newEDT.getMember().getFile().toUpperCase());
			memberForSaveAs.setMember(newEDT.getMember().getMember().toUpperCase());
			memberForSaveAs.setDescription((newEDT.getMember().getDescription()));
			memberForSaveAs.setType(newEDT.getMember().getType().toUpperCase());
			edt.setMemberForSaveAs(memberForSaveAs);
			
			edt.setDebugInfo(newEDT.getDebugInfo());
			edt.setExamineEnabled(true);
			
		}
		return edt;
	}

	/**
	 * Object 0 carries the member in codice and the file in parametro, object 1 the library in
	 * codice, matching the MB and OJ objects loadFun sets; a MB object built as ("MB", "SRC",
	 * "abc") gives file SRC and member ABC. The FUN needs at least two objects.
	 */
	private static Member from(FUN fun) {
		Member m = new Member();
		String member = fun.getTelbetixObjs()[0].getCodice();
		String file = fun.getTelbetixObjs()[0].getParametro();
		String library = fun.getTelbetixObjs()[1].getCodice();
		String parameters = fun.getParametro();
		m.setFile(file.toUpperCase());
		m.setMember(member.toUpperCase());
		m.setLibrary(library.toUpperCase());
		m.setParameters(parameters);
		return m;
	}

	/**
	 * Sends the unlock fun with the member's MB and OJ objects and returns true when the reply has
	 * an ERROR-gravity message or one above level 30, after sending the first reply message as a
	 * level 90 error; callers stop on true.
	 */
	private boolean unlock(EDT edt, Member member) {
		boolean highGravityError = false;
		FUN unlock = new FUNParser().parse(FunHelper.EDT_UNLOCK_FUN.getFun());
		unlock.setTelbetixObjs(0, new TelbetixObject("MB", member.getFile(), member.getMember()));
		unlock.setTelbetixObjs(1, new TelbetixObject("OJ", "*LIB", member.getLibrary()));

		LOGGER.info("Unlocking member: " + member);
		TelbetixEDT telbetixEDT = getTelbetixServiceGateway().get(TelbetixEDT.class, unlock.toString());
		if (anyErrorMessages(telbetixEDT.getMessages(), TelbeTixMessage.Gravity.ERROR)) {
			highGravityError = true;
			sendMessage(new EDT(),
					new TelbeTixMessage(90, "ERROR", telbetixEDT.getMessages().iterator().next().getMessage(), null));
		}
		return highGravityError;
	}

	TelbetixServiceGateway getServiceGateway() {
		return serviceGateway;
	}

	void setServiceGateway(TelbetixServiceGateway serviceGateway) {
		this.serviceGateway = serviceGateway;
	}

	private static FUN saveFun(EDT edt, Member member, String content) {
		return saveFun(edt, member, content, member);
	}

	/**
	 * Builds the write request: names are uppercased and a null description or parameters become
	 * "".
	 */
	private static FUN saveFun(EDT edt, Member member, String content, Member orig) {
		FUN save = null;
		String fun = null;
		String fileName = member.getFile().toUpperCase();
		String memberName = member.getMember().toUpperCase();
		String libraryName = member.getLibrary().toUpperCase();
		String memberDescription = member.getDescription();
		String parameters = member.getParameters() == null ? "" : member.getParameters();
		String contentToSave = content;
		// Parentheses in the content are replaced before it is embedded in the input, so "IF(A)"
		// travels as "IF*{*A*}*".
		contentToSave = contentToSave.replace("(", "*{*").replace(")", "*}*");
		// getEdtVersion must be set here, as equals is called on it.
		Boolean isV2EdtVersion = edt.getEdtVersion().equals("V2");
		// V2 formats the input with file, member, description, library and content in that order,
		// then fills the component's own fun.
		if (isV2EdtVersion) {
			fun = edt.getFun();
			String input = FunHelper.EDT_SAVE_INPUT_V2.getFun();
			input = MessageFormat.format(input, fileName, memberName,
					null == memberDescription ? "" : memberDescription, libraryName, adaptNewLine(contentToSave));
			// $INPUT is replaced last, so "$FIL" or "$PARM" text inside the member content is not
			// rewritten by the earlier replacements.
			fun = fun.replace("$FIL", fileName);
			fun = fun.replace("$MBR", memberName);
			fun = fun.replace("$LIB", libraryName);
			fun = fun.replace("$PARM", parameters);
			fun = fun.replace("$INPUT", input);
			save = new FUNParser().parse(fun);
		} else {
			// V1 uses the fixed save fun and formats its own input with library, file, member,
			// content and description, an argument order that differs from V2.
			fun = FunHelper.EDT_SAVE_FUN.getFun();
			save = new FUNParser().parse(fun);
			save.setTelbetixObjs(0, new TelbetixObject("MB", fileName, memberName));
			save.setTelbetixObjs(1, new TelbetixObject("OJ", "*LIB", libraryName));
			save.setInput(MessageFormat.format(save.getInput(), libraryName, fileName, memberName, adaptNewLine(contentToSave), null == memberDescription ? "" : memberDescription));
		}
		return save;
	}

	/**
	 * Every CRLF becomes "<br>" and one more "<br>" is always appended: "a\r\nb" gives
	 * "a<br>b<br>", which replaceBr turns back into "a\r\nb". Null gives "".
	 */
	private static String adaptNewLine(String data) {
		if (null == data) {
			return "";
		}
		return NEW_LINE_PATTERN.matcher(data).replaceAll(EIS_END_OF_LINE) + EIS_END_OF_LINE;
	}

	/**
	 * True when any message is above level 30 or has ERROR gravity.
	 */
	public static boolean anyErrorMessages(List<TelbeTixMessage> messages) {
		return anyErrorMessages(messages, null);
	}

	/**
	 * Null or empty lists give false. With ofGravity set, a message of that gravity also counts;
	 * each message needs a non-null gravity.
	 */
	private static boolean anyErrorMessages(List<TelbeTixMessage> messages, TelbeTixMessage.Gravity ofGravity) {
		if ((null == messages) || (messages.isEmpty())) {
			return false;
		}
		for (TelbeTixMessage message : messages) {
			if (null != ofGravity && message.getGravity().equals(ofGravity)) {
				return true;
			}
			if (message.getLivello() > 30 || message.getGravity().equals(TelbeTixMessage.Gravity.ERROR)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the read FUN. The member-based branch is taken when mode or fun is null, mode is OPEN
	 * or SAVE, or the component fun starts with "F(EDT;;)"; in every other case, such as NEW or
	 * SAVE_AS with another fun, the component fun is parsed as it stands.
	 */
	private static FUN loadFun(EDT edt, Member member, Boolean lock, String mode) {
		FUN read = null;
		String fun = edt.getFun();
		Boolean isV2EdtVersion = edt.getEdtVersion().equals("V2");

		if ((null == mode) || (null == fun) || (mode.equals(Mode.OPEN.name()) || mode.equals(Mode.SAVE.name())
				|| fun.startsWith("F(EDT;;)"))) {
			String fileName = member.getFile().toUpperCase();
			String memberName = member.getMember().toUpperCase();
			String libraryName = member.getLibrary().toUpperCase();
			String parameters = member.getParameters() == null ? "" : member.getParameters();
			if (isV2EdtVersion) {
				fun = edt.getFun();
				// In OPEN mode the filled-in V2 fun is also written to edt.fun, which
				// loadComponent then restores from initialLoadFunV2.
				if (Mode.OPEN.name().equals(mode)) {
					fun = fun.replace("$FIL", fileName);
					fun = fun.replace("$MBR", memberName);
					fun = fun.replace("$LIB", libraryName);
					edt.setFun(fun);
				}
				// Remaining "{n}" markers are filled with file {0}, member {1}, library {2} and
				// parameters {3}.
				if (funWithVarsToBeResolved(fun)) {
					if(null != fileName && null != libraryName && null != memberName) {
						fun = MessageFormat.format(fun, fileName, memberName, libraryName, parameters);
					}
				}
				read = new FUNParser().parse(fun);
			} else {
				// V1 picks the locking read when lock is true, which save and saveAs pass so the
				// member stays locked until their unlock.
				if (lock) {
					fun = FunHelper.EDT_READ_FUN_LOCK.getFun();
					LOGGER.info("Using locking fun : " + fun + " to load member " + member);
				} else {
					fun = FunHelper.EDT_READ_FUN_NOLOCK.getFun();
					LOGGER.info("Using no-locking fun : " + fun + " to load member " + member);
				}
				read = new FUNParser().parse(fun);
				if(null != fileName && null != libraryName && null != memberName) {
					read.setTelbetixObjs(0, new TelbetixObject("MB", fileName, memberName));
					read.setTelbetixObjs(1, new TelbetixObject("OJ", "*LIB", libraryName));
				}
			}
			// For V2 the parameter of the fun actually sent is kept on the component.
			if (isV2EdtVersion) {
				edt.setFunParametro(read.getParametro());
			}
			return read;
		} else {
			read = new FUNParser().parse(fun);
			if (isV2EdtVersion) {
				edt.setFunParametro(read.getParametro());
			}
			return read;
		}
	}

	/**
	 * Reads a member into a fresh EDT, or returns null after reporting when a mode check fails.
	 * For NEW the meaning flips: a reply with no messages means the member was found, so creation
	 * is refused, and a reply with messages means it is absent and goes ahead.
	 */
	private EDT load(EDT editor, Member m, boolean lock, String mode) {
		LOGGER.info("(Mode: " + mode + ")Loading member: " + m);
		FUN fun = loadFun(editor, m, lock, mode);
		EDT edt = new EDT();

		TelbetixEDT telbetixEDT = getTelbetixServiceGateway().get(TelbetixEDT.class, fun);

		edt.setUIPopup(telbetixEDT.getUIPopup());

		// During a save the first reply message is shown as a level 60 warning and the save is
		// abandoned by the caller.
		if (Mode.SAVE.name().equals(mode) && anyErrorMessages(telbetixEDT.getMessages())) {
			sendMessage(edt, new TelbeTixMessage(60, "WARN", telbetixEDT.getMessages().iterator().next().getMessage(), null));
			return null;
		}

		if (!Mode.OPEN.name().equals(mode) && !Mode.SAVE_AS.name().equals(mode)) {
			edt.getMemberToOpen().setDescription(telbetixEDT.getDescription());
		}

		edt.setMessages(telbetixEDT.getMessages());
		edt.setDebugInfo(telbetixEDT.getDebugInfo());

		// The member is rebuilt from the FUN actually sent, not from m, and its library is then
		// replaced by the one the server returned.
		Member member = from(fun);
		// For V1, any message while opening is reported as a missing member; V2 sends the server's
		// own messages instead.
		if (!"V2".equals(editor.getEdtVersion()) && Mode.OPEN.name().equals(mode) && edt.getMessages().size() > 0) {
			String memberPath = member.getLibrary() + "/" + member.getFile() + "/" + member.getMember();
			sendMessage(edt, new TelbeTixMessage(60, "WARN", "Membro: " + memberPath + " inesistente.", null));
			return null;
		}
		if ("V2".equals(editor.getEdtVersion()) && Mode.OPEN.name().equals(mode)
				&& edt.getMessages().size() > 0) {
			this.sendMessages(edt);
			return null;
		}
		if (Mode.NEW.name().equals(mode) && edt.getMessages().size() <= 0) {
			String memberPath = member.getLibrary() + "/" + member.getFile() + "/" + member.getMember();
			sendMessage(edt, new TelbeTixMessage(60, "WARN", "Membro " + memberPath + " già esistente, operazione annullata.", null));
			return null;
		}
		if (Mode.NEW.name().equals(mode) && edt.getMessages().size() > 0) {
			this.sendMessages(edt);
		}
		member.setLibrary(telbetixEDT.getLibrary());

		// V1 non-locking reads outside NEW and OPEN also unlock; the reload after a V1 save goes
		// through here in SAVE mode and releases the member again, and an unlock error makes the
		// load fail.
		if (!lock && !Mode.NEW.name().equals(mode) && !Mode.OPEN.name().equals(mode)
				&& !"V2".equals(editor.getEdtVersion()) && unlock(editor, member)) {
			return null;
		}
		member.setDescription(telbetixEDT.getDescription());

		// Type comes from the returned setup, defaulting to "TXT".
		if (null != telbetixEDT.getSetup()) {
			member.setType(telbetixEDT.getSetup().getType());
		} else {
			member.setType("TXT");
		}
		edt.setMember(member);

		// The backup is set to the server content here, before the setup is applied.
		edt.setContent(replaceBr(telbetixEDT.getContent()));
		edt.backup();
		applySetup(edt, telbetixEDT.getSetup());
		return edt;
	}

	/**
	 * Sends a level 60 warning that suggestions are unavailable, on a throwaway EDT since no
	 * component is at hand.
	 */
	public void sendAutoCompleteErrorMessage() {
		sendMessage(new EDT(), new TelbeTixMessage(60, "WARN", "Suggerimenti non disponibili", null));
	}

	@Override
	public void save(EDT edt) {

		// For V2 tmp is the editor itself, so clearing its messages keeps earlier errors from
		// stopping this save.
		edt.setMessages(null);

		if (!isAbleToSave(edt, Mode.SAVE.name())) {
			return;
		}

		EDT tmp = null;
		// V1 reads the member again with a lock to compare the stored content; V2 skips the read.
		if (!"V2".equals(edt.getEdtVersion())) {
			tmp = load(edt, edt.getMember(), true, Mode.SAVE.name());
		} else {
			tmp = edt;
		}

		// A null read was already reported by load; the lock taken by the read is released.
		if ((null == tmp) && (!"V2".equals(edt.getEdtVersion()))) {
			unlock(edt, edt.getMember());
			return;
		}

		if (anyErrorMessages(tmp.getMessages())) {
			errorOnSave(edt, tmp.getMessages().iterator().next().getMessage());
			if (!"V2".equals(edt.getEdtVersion())) {
				unlock(edt, edt.getMember());
			}
		} else {

			// Trailing blanks are stripped before comparison, so a change made only of trailing
			// spaces counts as no change.
			String content = removeTailingSpaces(edt.getContent());
			edt.setContent(content);
			// For V2 tmp is edt, so these lines uppercase the editor's own member.
			tmp.getMember().setLibrary(edt.getMember().getLibrary().toUpperCase());;
			tmp.getMember().setFile(edt.getMember().getFile().toUpperCase());;
			tmp.getMember().setMember(edt.getMember().getMember().toUpperCase());;
			tmp.getMember().setDescription((edt.getMember().getDescription()));
			tmp.getMember().setType(edt.getMember().getType().toUpperCase());;
			
			// V1 writes only when the stored content still equals the backup and the editor
			// differs from it. Backup "A", stored "A", editor "B" writes; stored "C", editor "B"
			// is the changed-on-disk case; editor equal to stored is nothing to save.
			if (("V2".equals(edt.getEdtVersion()))
					|| ((tmp.getContent().equals(edt.getBackup())) && (!content.equals(tmp.getContent())))) {

				LOGGER.info("Saving member: " + edt.getMember());

				try {
					// V2 reports from the messages save() stored; V1 checks by reloading below
					// instead.
					boolean error = save(saveFun(edt, edt.getMember(), edt.getContent()), edt);
					if ("V2".equals(edt.getEdtVersion())) {
						if (error) {
							errorOnSave(edt);
						} else {
							successOnSave(edt);
						}
					}
				} catch (RuntimeException e) {
					errorOnSave(edt, e.getMessage());
				} finally {
					// A failed V1 unlock ends the method before the reload.
					if ((!"V2".equals(edt.getEdtVersion())) && (unlock(edt, edt.getMember()))) {
						return;
					}
				}
				if (!"V2".equals(edt.getEdtVersion())) {
					// Reloaded content equal to what was written means success; otherwise the
					// error is shown and the user's text is put back.
					loadComponent(edt, loadFun(edt, edt.getMember(), false, Mode.SAVE.name()), Mode.SAVE.name());

					if (content.equals(edt.getContent())) {
						successOnSave(edt, null);
						edt.setNotSavedYet(false);
					} else {
						errorOnSave(edt, "Si sono verificati errori durante il salvataggio del membro: \""
								+ edt.getMember() + "\"");
						edt.setContent(content);
					}

				}
			} else if (content.equals(tmp.getContent())) {
				nothingToSave(edt);
				edt.setNotSavedYet(false);
				if (!edt.getBackup().equals(content)) {
					edt.backup();
				}
				if (!"V2".equals(edt.getEdtVersion())) {
					unlock(edt, edt.getMember());
				}
			} else {
				// Another session changed the stored member: the current text is backed up, the
				// component is flagged for reload and the changed-on-disk message is fired with
				// it.
				edt.backup();
				EDTMessage edtMessage = new EDTMessage(EDTMessage.Type.MEMBER_CHANGED_ON_DISK, edt.getMember());
				edt.setMustBeReloaded(true);
				edtMessage
						.setText("Lo script è stato modificato e salvato da un'altra sessione. "
								+ "E' necessario ricaricare il contenuto che causerà la perdita delle modifiche fatte. "
								+ "Controllare la history locale per salvare le modifiche.");
				edtMessage.setComponent(edt);
				this.getXedMessageSource().fire(edtMessage);
				if (!"V2".equals(edt.getEdtVersion())) {
					unlock(edt, edt.getMember());
				}
			}
		}
	}

	/**
	 * Sends the write, stores the reply messages on the editor and returns true when any of them
	 * is an error.
	 */
	private boolean save(FUN saveFun, EDT edt) {

		LOGGER.info("Saving member using fun: " + saveFun);

		TelbetixEDT telbetixEDT = getTelbetixServiceGateway().get(TelbetixEDT.class, saveFun);
		List<TelbeTixMessage> messages = telbetixEDT.getMessages();
		edt.setMessages(telbetixEDT.getMessages());

		return anyErrorMessages(messages);
	}

	/**
	 * Nothing happens for a null editor or member to open; the current member must be set, as it
	 * is compared to the one being opened.
	 */
	@Override
	public void open(EDT edt) {
		if ((null != edt) && (null != edt.getMemberToOpen())) {
			FUN fun = loadFun(edt, edt.getMemberToOpen(), false, Mode.OPEN.name());
			// Opening a different member discards the local history of the previous one.
			if(!edt.getMember().equals(edt.getMemberToOpen())) {
				edt.clearHistory();
			}
			loadComponent(edt, fun, Mode.OPEN.name());
		}
	}

	/**
	 * Creates a member in NEW mode after checking library, file and member are all filled in.
	 */
	@Override
	public void openNew(EDT edt) {
		if (edt == null || edt.getMemberToOpen() == null || Strings.isNullOrEmpty(edt.getMemberToOpen().getMember())
				|| Strings.isNullOrEmpty(edt.getMemberToOpen().getLibrary())
				|| Strings.isNullOrEmpty(edt.getMemberToOpen().getFile())) {

			errorOnSave(edt,
					"Non e' stato possibile effetturare il salvataggio: libreria, file o membro non valido.");

			edt.setNotSavedYet(false);
			return;
		}

		// The NEW read succeeds only when the server reports the member as absent, as handled in
		// load.
		FUN fun = loadFun(edt, edt.getMemberToOpen(), false, Mode.NEW.name());
		if(!edt.getMember().equals(edt.getMemberToOpen())) {
			edt.clearHistory();
		}
		loadComponent(edt, fun, Mode.NEW.name());
		getAutocompleteServiceCache().clearAutocompleteMemberCache(edt.getMemberToOpen().getLibrary(), edt.getMemberToOpen().getFile());
	}

	/**
	 * Reads another member for inspection into a separate EDT and records it as an examine item,
	 * leaving the editor on its current member. Names are uppercased in place on memberToExamine.
	 */
	@Override
	public void examine(EDT edt) {
		Member memberToExamine = edt.getMemberToExamine();
		String toMemoryUnsavedContent = edt.getContent();
		if (null != memberToExamine) {
			memberToExamine.setFile(memberToExamine.getFile().toUpperCase());
			memberToExamine.setLibrary(memberToExamine.getLibrary().toUpperCase());
			memberToExamine.setMember(memberToExamine.getMember().toUpperCase());
			LOGGER.info("Loading member to examine : " + memberToExamine);
			EDT tmp = null;
			// V2 fills the template placeholders with the examined member, loads, and puts the
			// initial fun back.
			if (!"V2".equals(edt.getEdtVersion())) {
				tmp = load(edt, edt.getMemberToExamine(), false, Mode.OPEN.name());
			} else {
				String fun = edt.getFun();
				fun = fun.replace("$FIL", memberToExamine.getFile());
				fun = fun.replace("$MBR", memberToExamine.getMember());
				fun = fun.replace("$LIB", memberToExamine.getLibrary());
				edt.setFun(fun);
				tmp = load(edt, edt.getMemberToExamine(), false, Mode.OPEN.name());
				edt.setFun(edt.getInitialLoadFunV2());
			}
			if (null != tmp) {
				tmp.backupExamine(memberToExamine.getMember(), memberToExamine.getLibrary(), memberToExamine.getFile());
				if (!"V2".equals(edt.getEdtVersion())) {
					// V1 reloads the current member here, which replaces the editor content; the
					// assignment at the end puts the pre-examine text back.
					loadComponent(edt, loadFun(edt, edt.getMember(), false, Mode.OPEN.name()), Mode.OPEN.name());
				}
				edt.addLastExamineItem(tmp.getExamine().getFirst());
			}
		}
		// mantain unsaved content changes to memory
		edt.setContent(toMemoryUnsavedContent);
	}
	Event<EDTMessage> getXedMessageSource() {
		return edtMessageSource;
	}

	void setXedMessageSource(Event<EDTMessage> edtMessageSource) {
		this.edtMessageSource = edtMessageSource;
	}

	Instance<EDT> getXedInstance() {
		return edtInstance;
	}

	void setXedInstance(Instance<EDT> edtInstance) {
		this.edtInstance = edtInstance;
	}

	/**
	 * Reopens the current member without moving the backup; redo and undo run the same reload.
	 */
	@Override
	public void refresh(EDT edt) {
		loadComponent(edt, loadFun(edt, edt.getMember(), false, Mode.OPEN.name()), Mode.OPEN.name(), true);
	}

	/**
	 * Writes the editor content to memberForSaveAs and switches the editor to it. Returns ERROR on
	 * invalid names, CONFIRM_REQUIRED when a V1 target has content and overWrite is false,
	 * otherwise OK.
	 */
	@Override
	public SaveAsResponse saveAs(EDT edt, boolean overWrite) {
		if (!isAbleToSave(edt, Mode.SAVE_AS.name())) {
			return SaveAsResponse.ERROR;
		}

		String content = removeTailingSpaces(edt.getContent());
		edt.setContent(content);

		// orig is the member to fall back to when the reload of the target does not match; it
		// falls back to memberForSaveAs when the current member is incomplete.
		Member orig = edt.getMember();
		if ((null == orig) || (null == orig.getLibrary()) || (null == orig.getFile()) || (null == orig.getMember())) {
			orig = edt.getMemberForSaveAs();
		}

		EDT tmp = null;
		// V1 reads the target with a lock, so its content shows whether it already exists. V2
		// reads nothing here: tmp is the editor itself with content and messages cleared before
		// the checks below.
		if (!"V2".equals(edt.getEdtVersion())) {
			tmp = load(edt, edt.getMemberForSaveAs(), true, Mode.SAVE_AS.name());
			tmp.backup();
		} else {
			tmp = edt;
			tmp.setContent(null);
			tmp.setMessages(null);
			orig = edt.getMemberForSaveAs();
		}
		// Example: target LIB/SRC/ABC holding text and overWrite false reports that it exists,
		// releases the lock and asks for confirmation.
		if ((!overWrite) && (tmp != null && !Strings.isNullOrEmpty(tmp.getContent()))) {
			errorOnSave(edt, String.format(
					"Non e' stato possibile effetturare il salvataggio: %s / %s / %s esiste già. " + "Cliccare sul bottone 'Sovrascrivi' per confermare la sostituzione.",
					edt.getMemberForSaveAs().getLibrary(), edt.getMemberForSaveAs().getFile(),
					edt.getMemberForSaveAs().getMember()));

			edt.setNotSavedYet(false);
			if (!"V2".equals(edt.getEdtVersion())) {
				unlock(edt, edt.getMemberForSaveAs());
			}
			return SaveAsResponse.CONFIRM_REQUIRED;
		}

		if (anyErrorMessages(tmp.getMessages())) {
			errorOnSave(edt, tmp.getMessages().iterator().next().getMessage());
			if (!"V2".equals(edt.getEdtVersion())) {
				unlock(edt, edt.getMemberForSaveAs());
			}
		} else if (("V2".equals(edt.getEdtVersion())) || (!content.equals(tmp.getContent()))) {
			
			LOGGER.info("Saving member: " + edt.getMemberForSaveAs());
			boolean error = false;
			try {
				error = save(saveFun(edt, edt.getMemberForSaveAs(), content, orig), edt);
			} catch (RuntimeException e) {
				errorOnSave(edt);
			}

			// tmp's content is updated to what was written.
			tmp.setContent(content);
			// A save the server answered with errors is reported, and the editor keeps its content
			// instead of being loaded with the target member.
			if (error) {
				errorOnSave(edt);
				if (!"V2".equals(edt.getEdtVersion())) {
					unlock(edt, edt.getMemberForSaveAs());
				}
				return SaveAsResponse.OK;
			}
			// V1 releases the target lock and reloads the target into the editor. V2 takes the
			// *OPEN popup button's fun as template, fills it with the target and reloads through
			// it.
			if (!"V2".equals(edt.getEdtVersion())) {
				unlock(edt, edt.getMemberForSaveAs());
				loadComponent(edt, loadFun(edt, edt.getMemberForSaveAs(), false, Mode.SAVE_AS.name()),
						Mode.SAVE_AS.name());
			} else {
				String loadFun = getFunFromUIPopup(edt, "*OPEN");
				loadFun = loadFun.replace("$FIL", edt.getMemberForSaveAs().getFile());
				loadFun = loadFun.replace("$MBR", edt.getMemberForSaveAs().getMember());
				loadFun = loadFun.replace("$LIB", edt.getMemberForSaveAs().getLibrary());
				edt.setFun(loadFun);
				loadComponent(edt, loadFun(edt, edt.getMemberForSaveAs(), false, Mode.SAVE_AS.name()),
						Mode.SAVE_AS.name());
			}

			if (!error) {
				if (!"V2".equals(edt.getEdtVersion())) {
					// V1 success keeps only the last local history entry plus tmp's first one and
					// clears the autocomplete cache for the target; a mismatch reports the error
					// and reloads orig.
					if (content.equals(edt.getContent())) {
						successOnSave(edt);
						edt.setNotSavedYet(false);
						edt.clearHistoryButLast();
						edt.addLastHistoryItem(tmp.getHistory().getFirst());
						getAutocompleteServiceCache().clearAutocompleteMemberCache(edt.getMemberForSaveAs().getLibrary(), edt.getMemberForSaveAs().getFile());
					} else {
						errorOnSave(edt, "Si sono verificati errori durante il salvataggio del membro: \""
								+ edt.getMember() + "\"");
						loadComponent(edt, loadFun(edt, orig, false, Mode.SAVE_AS.name()), Mode.SAVE_AS.name());
					}
				} else {
					if ((null != edt.getMessages()) && (edt.getMessages().size() > 0)) {
						this.sendMessages(edt);
					}
				}
			}
		} else if (content.equals(tmp.getContent())) {
			nothingToSave(edt);
			edt.setMember(edt.getMemberForSaveAs());
			edt.backup();
			edt.setNotSavedYet(false);
			if (!"V2".equals(edt.getEdtVersion())) {
				unlock(edt, edt.getMember());
			}
			edt.clearHistoryButLast();
		}
		return SaveAsResponse.OK;
	}

	/**
	 * Removes spaces, tabs, vertical tabs and form feeds just before each CRLF: "a \t\r\nb"
	 * becomes "a\r\nb". Blanks at the end of a last line without CRLF stay. Content must be
	 * non-null.
	 */
	private static String removeTailingSpaces(String content) {
		return content.replaceAll("[ \\t\\x0B\\f]+\\r\\n", NEW_LINE);
	}

	/**
	 * Takes the line under the cursor from the event content, and when it holds a tag stores that
	 * tag's attribute suggestions and name on the editor. The cursor line must be within the
	 * content's lines.
	 */
	public void onCursorActivity(@Observes EDTCursorActivityEvent cursorActivityEvent) {
		EDT edt = cursorActivityEvent.getComponent();
		final Script script = edt.getMember().getScriptType();
		SuggestionsService suggestionsService = getSuggestionsService();
		suggestionsService.setEdt(edt);
		
		String line = SuggestionsService.lines(cursorActivityEvent.getContent()).get(cursorActivityEvent.getCursorPosition().getLine());
		SuggestionsService.findPotentialTag(line).ifPresent(t -> {
			edt.setCurrentAttributes(suggestionsService.allTelbetixTableAttributesFrom(script, t.getTokenName()));
			edt.setCurrentTag(t.getTokenName());
		});
	}

	/**
	 * Each flag present and non-empty becomes true unless its value is "No" in any case, so "Yes",
	 * "SI" or any other value enable it; absent attributes leave the current value.
	 */
	public void setupChanged(@Observes SetupChangedEvent<EDT> event) {
		EDT comp = event.getComp();
		/* update the component setup attributes */
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_READ_ONLY)) {
			String readOnly = comp.getResolvedAttrValue(SetupFieldType.EDT_READ_ONLY);
			comp.setReadOnly(!"No".equalsIgnoreCase(readOnly));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_SHOW_OPEN)) {
			String showOpen = comp.getResolvedAttrValue(SetupFieldType.EDT_SHOW_OPEN);
			comp.setShowOpen(!"No".equalsIgnoreCase(showOpen));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_SHOW_SAVE_AS)) {
			String showSaveAs = comp.getResolvedAttrValue(SetupFieldType.EDT_SHOW_SAVE_AS);
			comp.setShowSaveAs(!"No".equalsIgnoreCase(showSaveAs));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_LINE_NUMBER)) {
			String showLineNumbers = comp.getResolvedAttrValue(SetupFieldType.EDT_LINE_NUMBER);
			comp.setShowLineNumbers(!"No".equalsIgnoreCase(showLineNumbers));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_SHOW_REMOTE_HISTORY)) {
			String showRemoteHistory = comp.getResolvedAttrValue(SetupFieldType.EDT_SHOW_REMOTE_HISTORY);
			comp.setShowRemoteHistory(!"No".equalsIgnoreCase(showRemoteHistory));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_SHOW_IN_NEW_TAB)) {
			String showInNewTab = comp.getResolvedAttrValue(SetupFieldType.EDT_SHOW_IN_NEW_TAB);
			comp.setShowInNewTab(!"No".equalsIgnoreCase(showInNewTab));
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_SHOW_EXAMINE)) {
			String showExamine = comp.getResolvedAttrValue(SetupFieldType.EDT_SHOW_EXAMINE);
			comp.setShowExamine(!"No".equalsIgnoreCase(showExamine));
		}
		
		// A non-numeric tab size is printed and the previous tab size kept.
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_TAB_SIZE)) {
			String tabSize = comp.getResolvedAttrValue(SetupFieldType.EDT_TAB_SIZE);
			try {
				comp.setTabSize(Integer.parseInt(tabSize));
			} catch(java.lang.NumberFormatException e) { e.printStackTrace(); }
		}

		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_ENABLE_TO_MODIFY_LIBRARY)) {
			String modifyLibrary = comp.getResolvedAttrValue(SetupFieldType.EDT_ENABLE_TO_MODIFY_LIBRARY);
			comp.setEnableToModifyLibrary(!"No".equalsIgnoreCase(modifyLibrary));
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_ENABLE_TO_MODIFY_FILE)) {
			String modifyFile = comp.getResolvedAttrValue(SetupFieldType.EDT_ENABLE_TO_MODIFY_FILE);
			comp.setEnableToModifyFile(!"No".equalsIgnoreCase(modifyFile));
		}
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_ENABLE_TO_MODIFY_MEMBER)) {
			String modifyMember = comp.getResolvedAttrValue(SetupFieldType.EDT_ENABLE_TO_MODIFY_MEMBER);
			comp.setEnableToModifyMember(!"No".equalsIgnoreCase(modifyMember));
		}
	}
	
	SuggestionsService getSuggestionsService() {
		return suggestionsService;
	}
	
	void setSuggestionsService(SuggestionsService suggestionsService) {
		this.suggestionsService = suggestionsService;
	}

	/**
	 * Event-driven history load through the suggestions service; the loadRemoteHistory(EDT)
	 * overload instead calls the gateway with the component fun.
	 */
	public void loadRemoteHistory(@Observes EDTRemoteHistory xEDRemoteHIstory) {
		EDT edt = xEDRemoteHIstory.getComponent();
		SuggestionsService suggestionsService = getSuggestionsService();
		edt.setCurrentRemoteHistory(suggestionsService.allTelbetixTableRemoteHistoryFrom(edt));
	}
	
	/**
	 * Passes the event's filter and parameter to the suggestions service and stores the values
	 * found on the editor.
	 */
	public void loadHelpAttributeValues(@Observes EDTHelpAttributeValues xEDHelpAttributeValues) {
		EDT edt = xEDHelpAttributeValues.getComponent();
		String filter = xEDHelpAttributeValues.getFilter();
		String parameter = xEDHelpAttributeValues.getParameter();
		SuggestionsService suggestionsService = getSuggestionsService();
		edt.setHelpAttributeValues(suggestionsService.allTelbetixTableHelpAttributeValuesFrom(edt, filter, parameter));
	}
	
	/**
	 * SAVE checks member, SAVE_AS checks memberForSaveAs, and any other mode passes. On failure
	 * errorOnSave marks the component unsaved, then notSavedYet is set back to false.
	 */
	private boolean isAbleToSave(EDT edt, String mode) {
		if ((Mode.SAVE.name().equals(mode)
				&& (null == edt.getMember() || Strings.isNullOrEmpty(edt.getMember().getMember())
						|| Strings.isNullOrEmpty(edt.getMember().getLibrary())
						|| Strings.isNullOrEmpty(edt.getMember().getFile())))
				|| (Mode.SAVE_AS.name().equals(mode) && (null == edt.getMemberForSaveAs()
						|| Strings.isNullOrEmpty(edt.getMemberForSaveAs().getMember())
						|| Strings.isNullOrEmpty(edt.getMemberForSaveAs().getLibrary())
						|| Strings.isNullOrEmpty(edt.getMemberForSaveAs().getFile())))) {

			errorOnSave(edt,
					"Non e' stato possibile effetturare il salvataggio: libreria, file o membro non valido.");

			edt.setNotSavedYet(false);
			return false;
		}
		return true;
	}

	/**
	 * Reads *EDT_VERSION from the first LooVarContext among the ancestors, defaulting to "V1";
	 * get() throws when no such context exists.
	 */
	private String getEDTVersion(Webup webup) {
		Optional<VariableContext> vc = webup.getVariableContextAnchestors().stream()
				.filter(v -> v instanceof LooVarContext).findFirst();
		VariableContext variableContext = vc.get();
		String edtVersion = variableContext.get("*EDT_VERSION");
		if (null == edtVersion) {
			edtVersion = "V1";
		}
		return edtVersion;
	}

	private void successOnSave(EDT edt) {
		successOnSave(edt, null);
	}

	/**
	 * V2 sends the server messages, if any; V1 fires a SUCCESS event with the given or default
	 * text. The component is marked saved either way.
	 */
	private void successOnSave(EDT edt, String message) {
		if ("V2".equals(edt.getEdtVersion())) {
			if ((null != edt.getMessages()) && (edt.getMessages().size() > 0)) {
				this.sendMessages(edt);
			}
		} else {
			EDTMessage edtMessage = new EDTMessage(EDTMessage.Type.SUCCESS, edt.getMember());
			edtMessage.setComponent(edt);
			edtMessage.setText(null == message ? "Salvataggio compiuto correttamente" : message);
			this.getXedMessageSource().fire(edtMessage);
		}
		edt.setNotSavedYet(false);
	}

	private void errorOnSave(EDT edt) {
		errorOnSave(edt, null);
	}

	/**
	 * Same split as successOnSave with an ERROR_SAVING_MESSAGE event, but the component is marked
	 * not saved.
	 */
	private void errorOnSave(EDT edt, String message) {
		if ("V2".equals(edt.getEdtVersion())) {
			if ((null != edt.getMessages()) && (edt.getMessages().size() > 0)) {
				this.sendMessages(edt);
			}
		} else {
			EDTMessage edtMessage = new EDTMessage(EDTMessage.Type.ERROR_SAVING_MESSAGE, edt.getMember());
			edtMessage.setText(null == message ? "Errore durante salvataggio." : message);
			edtMessage.setComponent(edt);
			this.getXedMessageSource().fire(edtMessage);
		}
		edt.setNotSavedYet(true);
	}

	private void nothingToSave(EDT edt) {
		nothingToSave(edt, null);
	}

	/**
	 * Same split with a NOTHING_TO_SAVE event; the component is marked saved.
	 */
	private void nothingToSave(EDT edt, String message) {
		if ("V2".equals(edt.getEdtVersion())) {
			if ((null != edt.getMessages()) && (edt.getMessages().size() > 0)) {
				this.sendMessages(edt);
			}
		} else {
			EDTMessage edtMessage = new EDTMessage(EDTMessage.Type.NOTHING_TO_SAVE, edt.getMember());
			edtMessage.setComponent(edt);
			edtMessage.setText(null == message ? "Nulla da salvare." : message);
			this.getXedMessageSource().fire(edtMessage);
		}
		edt.setNotSavedYet(false);
	}

	/**
	 * True when programma, funzione, metodo, parametro or input contains "{", parametro holds
	 * "$PARM", input holds "$INPUT", or any object's tipo, parametro or codice contains "{" or
	 * "$". An object whose codice is "{1}" is enough to make it true.
	 */
	private static boolean funWithVarsToBeResolved(String fun) {
		FUN f = new FUNParser().parse(fun);
		if ((!f.getProgramma().contains("{")) && (!f.getFunzione().contains("{")) && (!f.getMetodo().contains("{"))
				&& (!f.getParametro().contains("{")) && (!f.getInput().contains("{"))
				&& (!f.getParametro().contains("$PARM")) && (!f.getInput().contains("$INPUT"))) {
			TelbetixObject[] telbetixObjs = f.getTelbetixObjs();
			boolean found = Arrays.<TelbetixObject>stream(telbetixObjs).filter(telbetixObject -> {
				return (telbetixObject.getTipo().contains("{")) || (telbetixObject.getTipo().contains("$"))
						|| (telbetixObject.getParametro().contains("{")) || (telbetixObject.getParametro().contains("$"))
						|| (telbetixObject.getCodice().contains("{")) || (telbetixObject.getCodice().contains("$"));
			}).count() > 0L;
			if (found) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Check and enter both run executeFun on the current member.
	 */
	@Override
	public void check(EDT edt) {
		Member member = edt.getMember();
		LOGGER.info("Execute Check function for member: " + member.getMember());
		this.executeFun(edt, member);
	}

	@Override
	public void redo(EDT edt) {
		loadComponent(edt, loadFun(edt, edt.getMember(), false, Mode.OPEN.name()), Mode.OPEN.name(), true);
	}

	@Override
	public void undo(EDT edt) {
		loadComponent(edt, loadFun(edt, edt.getMember(), false, Mode.OPEN.name()), Mode.OPEN.name(), true);
	}

	@Override
	public void enter(EDT edt) {
		Member member = edt.getMember();
		LOGGER.info("Execute Enter function for member: " + member.getMember());
		this.executeFun(edt, member);
	}

	/**
	 * Fills the component fun the same way a V2 save does, whatever the EDT version, sends it and
	 * forwards any reply messages; the reply must carry a non-null message list.
	 */
	private void executeFun(EDT edt, Member member) {
		String fun = edt.getFun();
		String fileName = member.getFile().toUpperCase();
		String memberName = member.getMember().toUpperCase();
		String libraryName = member.getLibrary().toUpperCase();
		String memberDescription = member.getDescription();
		String parameters = member.getParameters() == null ? "" : member.getParameters();
		String content = edt.getContent();
		content = content.replace("(", "*{*").replace(")", "*}*");
		String input = FunHelper.EDT_SAVE_INPUT_V2.getFun();
		input = MessageFormat.format(input, fileName, memberName, null == memberDescription ? "" : memberDescription,
				libraryName, adaptNewLine(content));
		fun = fun.replace("$FIL", fileName);
		fun = fun.replace("$MBR", memberName);
		fun = fun.replace("$LIB", libraryName);
		fun = fun.replace("$PARM", parameters);
		fun = fun.replace("$INPUT", input);
		FUN f = new FUNParser().parse(fun);
		TelbetixEDT telbetixEDT = getTelbetixServiceGateway().get(TelbetixEDT.class, f);
		edt.setMessages(telbetixEDT.getMessages());
		if (edt.getMessages().size() > 0) {
			this.sendMessages(edt);
		}
	}

	/**
	 * Parses the component fun as it stands and stores the returned table as the remote history.
	 */
	public void loadRemoteHistory(EDT edt) {
		String fun = edt.getFun();
		FUN f = new FUNParser().parse(fun);
		TelbetixTable telbetixTable = getTelbetixServiceGateway().get(TelbetixTable.class, f);
		edt.setCurrentRemoteHistory(telbetixTable);
	}

	/**
	 * Returns the exec fun of the first popup button with the given code; get() throws when none
	 * matches.
	 */
	private String getFunFromUIPopup(EDT edt, String codice) {
		Optional<Button> button = edt.getUIPopupButtons().stream().filter(btn -> {
			return codice.equals(btn.getCodice());
		}).findFirst();
		return button.get().getExec();
	}
	
	/**
	 * A destroyed component is closed on the server through exit.
	 */
	public void onComponentDestroyed(@Observes @ComponentDestroyed EDT edt) {
		exit(edt);
	}

	/**
	 * Sends the close request: a non-empty exec fun on the *EXIT popup button replaces the fixed
	 * default fun. Variables in the reply go through executeAndLogAssignments and any reply
	 * messages are sent; a null reply is ignored.
	 */
	@Override
	public void exit(EDT edt) {
		LOGGER.info("*EXIT called on {}", edt);
		String codice = "*EXIT";
		Optional<Button> button = edt.getUIPopupButtons().stream().filter(btn -> {
			return "*EXIT".equals(btn.getCodice());
		}).findFirst();
		String fun = "F(EDT;A\u00a3_159_02;CLO)";
		if (button.isPresent()) {
			String btnFun = button.get().getExec();
			if (null != btnFun && !btnFun.isEmpty()) {
				fun = btnFun;
			}
		}
        FUN f = new FUNParser().parse(fun);
        TelbetixEDT telbetixEDT = getTelbetixServiceGateway().get(TelbetixEDT.class, f);
        if(null != telbetixEDT) {
			if (null != telbetixEDT.getVariables()) {
				executeAndLogAssignments(edt, edt, telbetixEDT.getVariables());
        	}
			edt.setMessages(telbetixEDT.getMessages());
        	if(edt.getMessages().size() > 0) {
	        	this.sendMessages(edt);
        	}
        }		
	}
}

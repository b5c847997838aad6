/*
 * Loads, saves and examines editor members through a remote service gateway, turning each request
 * into a FUN built from a template and filled with member, file and library objects. Reads go
 * through load, which converts the server's <br> line breaks into CRLF, takes a backup of what was
 * read and unlocks the member unless the caller asked for a lock; loadComponent then copies that
 * result into a live EDT. save and saveAs take a locked read first and compare the server's
 * content with the editor's backup and content to choose between writing, reporting nothing to
 * save or flagging a change on disk; they unlock the member and, after writing, reload it to
 * confirm what was stored. Outcomes are reported by firing EDTMessage events, and CDI observer
 * methods fill cursor suggestions, setup flags, remote history and help values.
 */
package com.telbetix.comp.edt.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.BasicScriptToken;
import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.edt.EDTCursorActivityEvent;
import com.telbetix.comp.edt.EDTHelpAttributeValues;
import com.telbetix.comp.edt.EDTMessage;
import com.telbetix.comp.edt.EDTRemoteHistory;
import com.telbetix.comp.edt.ExamineItem;
import com.telbetix.comp.edt.HistoryItem;
import com.telbetix.comp.edt.SuggestionsService;
import com.telbetix.fun.FunHelper;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.edt.Script;
import it.zenviro.transformer.edt.TelbetixEDT;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.TelbetixID;

import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.New;
import javax.inject.Inject;

public class EDTDAOTelbetix extends AbstractComponentDAO<EDT> implements EDTDAO {

	/**
	 * Line break marker in the server's member text; adaptNewLine writes it and replaceBr turns it
	 * back into CRLF.
	 */
	private static final String EIS_END_OF_LINE = "<br>";
	/**
	 * Matches only CRLF pairs, so adaptNewLine sends a lone LF unchanged.
	 */
	private static final Pattern NEW_LINE_PATTERN = Pattern.compile("\\r\\n");
	private static final String NEW_LINE = "\r\n";
	private static final Logger LOGGER = Logger.getLogger(EDTDAOTelbetix.class.getSimpleName());

	@Inject
	private TelbetixServiceGateway serviceGateway;

	/**
	 * save, saveAs and the reload checks report every outcome by firing events through this
	 * source.
	 */
	@Inject
	private Event<EDTMessage> edtMessageSource;

	@Inject
	private SuggestionsService suggestionsService;

	@Inject
	@New
	private Instance<EDT> edtInstance;

	/**
	 * Turns server text into editor text: each <br> not at the very end becomes CRLF and a final
	 * <br> is dropped, so "a<br>b<br>" becomes a, CRLF, b; null gives an empty string.
	 */
	private static String replaceBr(final String data) {
		if (null == data) {
			return "";
		}
		return data.replaceAll("<br>(?!$)", NEW_LINE).replaceAll("<br>$", "");
	}

	/**
	 * Creates an editor with a random key; a null function name falls back to the locked read
	 * function.
	 */
	@Override
	public EDT buildComponent(final String funName) {
		final EDT comp = this.getXedInstance().get();
		comp.setKey(TelbetixID.nextUUID());
		comp.setFun((null == funName) ? FunHelper.EDT_READ_FUN_LOCK.getFun() : funName);
		return comp;
	}

	/**
	 * Parses the function text and loads the member it names into the given editor.
	 */
	@Override
	protected EDT reload(final EDT xEDT, final String fun, final Webup webup) {
		return loadComponent(xEDT, new FUNParser().parse(fun));
	}

	/**
	 * Reads the member named by fun without keeping a lock and copies member, content and debug
	 * info into xEDT, clearing its reload flag and enabling examine. A null fun leaves xEDT
	 * untouched. The type comes from the member being opened, upper-cased, or TXT when it has
	 * none.
	 */
	private EDT loadComponent(final EDT xEDT, final FUN fun) {
		if (fun != null) {
			final EDT newEDT = load(from(fun), false);
			newEDT.getMember()
					.setType(null == xEDT.getMemberToOpen().getType() ? "TXT" : xEDT.getMemberToOpen().getType().toUpperCase());
			if (!"".equals(xEDT.getMemberToOpen().getDescription())) {
				newEDT.getMember().setDescription(xEDT.getMemberToOpen().getDescription());
			}
			xEDT.setMember(newEDT.getMember());
			xEDT.setMustBeReloaded(false);
			xEDT.setContent(newEDT.getContent());
			// The backup is taken right after the content is set, so it matches what the server
			// holds; save later compares against it to detect changes on disk.
			xEDT.backup();
			// memberToOpen and memberForSaveAs are built as two separate upper-cased Member
			// objects, so setting fields on one does not touch the other or the loaded member.
			final Member memberToOpen = new Member();

			memberToOpen.setLibrary(newEDT.getMember().getLibrary().toUpperCase());
			memberToOpen.setFile(newEDT.getMember().getFile().toUpperCase());
			memberToOpen.setMember(newEDT.getMember().getMember().toUpperCase());
			memberToOpen.setDescription(newEDT.getMember().getDescription());
			memberToOpen.setType(newEDT.getMember().getType().toUpperCase());
			xEDT.setMemberToOpen(memberToOpen);
			final Member memberForSaveAs = new Member();
			memberForSaveAs.setLibrary(newEDT.getMember().getLibrary().toUpperCase());
			memberForSaveAs.setFile(newEDT.getMember().getFile().toUpperCase());
			memberForSaveAs.setMember(newEDT.getMember().getMember().toUpperCase());
			memberForSaveAs.setDescription(newEDT.getMember().getDescription());
			memberForSaveAs.setType(newEDT.getMember().getType().toUpperCase());
			xEDT.setMemberForSaveAs(memberForSaveAs);
			xEDT.setDebugInfo(newEDT.getDebugInfo());
			xEDT.setExamineEnabled(true);
		}
		return xEDT;
	}

	/**
	 * Takes member and file from the first object's code and parameter and the library from the
	 * second object's code, upper-casing all three; the FUN must carry at least two objects.
	 */
	private static Member from(final FUN xFUN) {
		final Member newMember = new Member();
		final String member = xFUN.getTelbetixObjs()[0].getCodice();
		final String file = xFUN.getTelbetixObjs()[0].getParametro();
		final String library = xFUN.getTelbetixObjs()[1].getCodice();
		newMember.setFile(file.toUpperCase());
		newMember.setMember(member.toUpperCase());
		newMember.setLibrary(library.toUpperCase());
		return newMember;
	}

	/**
	 * Sends the unlock function, addressing the member with an MB object for file and member and
	 * an OJ *LIB object for the library.
	 */
	private void unlock(final Member toUnlock) {
		final FUNParser funParser = new FUNParser();
		final FUN unlock = funParser.parse(FunHelper.EDT_UNLOCK_FUN.getFun());
		unlock.setTelbetixObjs(0, new TelbetixObject("MB", toUnlock.getFile(), toUnlock.getMember()));
		unlock.setTelbetixObjs(1, new TelbetixObject("OJ", "*LIB", toUnlock.getLibrary()));
		LOGGER.info("Unlocking member: " + toUnlock);
		this.getTelbetixServiceGateway().get(TelbetixEDT.class, unlock.toString());
	}

	/**
	 * Package-private accessors let code in the same package replace the injected gateway.
	 */
	TelbetixServiceGateway getServiceGateway() {
		return this.serviceGateway;
	}

	void setServiceGateway(final TelbetixServiceGateway serviceGateway) {
		this.serviceGateway = serviceGateway;
	}

	/**
	 * Builds a save function that writes the member under its own name.
	 */
	private static FUN saveFun(final Member toSave, final String content) {
		return saveFun(toSave, content, toSave);
	}

	/**
	 * Fills the save template's input with library, file and member, upper-cased, as arguments 0
	 * to 2, the converted content as argument 3, and the description, or an empty string when
	 * null, as argument 4.
	 */
	private static FUN saveFun(final Member toSave, final String content, final Member orig) {

		final FUNParser funParser = new FUNParser();
		final FUN save = funParser.parse(FunHelper.EDT_SAVE_FUN.getFun());
		save.setTelbetixObjs(0, new TelbetixObject("MB", toSave.getFile(), toSave.getMember().toUpperCase()));
		save.setTelbetixObjs(1, new TelbetixObject("OJ", "*LIB", toSave.getLibrary().toUpperCase()));
		String contentToSave = content;
		// Parentheses in the content are sent as *{* and *}*; for example "f(x)" is sent as
		// "f*{*x*}*".
		contentToSave = contentToSave.replace("(", "*{*").replace(")", "*}*");
		save.setInput(MessageFormat.format(save.getInput(), toSave.getLibrary().toUpperCase(), toSave.getFile().toUpperCase(),
				toSave.getMember().toUpperCase(), adaptNewLine(contentToSave), (null == toSave.getDescription()) ? ""
						: toSave.getDescription()));
		return save;
	}

	/**
	 * Turns editor text into server text: each CRLF becomes <br> and one more <br> is appended, so
	 * a, CRLF, b becomes "a<br>b<br>", which replaceBr turns back into a, CRLF, b; null gives an
	 * empty string with no marker.
	 */
	private static String adaptNewLine(final String data) {
		if (null == data) {
			return "";
		}
		return NEW_LINE_PATTERN.matcher(data).replaceAll(EIS_END_OF_LINE) + EIS_END_OF_LINE;
	}

	/**
	 * Reports whether any message has a level above 30; null or empty lists count as no error,
	 * levels 10 and 40 give true, and a single 30 gives false.
	 */
	private static boolean anyErrorMessages(final List<TelbeTixMessage> messages) {
		if (null == messages || messages.isEmpty()) {
			return false;
		}
		for (final TelbeTixMessage message : messages) {
			if (message.getLivello() > 30) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks the locked or unlocked read template; the MB and OJ objects are set only when file,
	 * library and member are all non-null, otherwise the template's own objects stay in place.
	 */
	private static FUN loadFun(final Member toLoad, final Boolean lock) {
		FUN read;
		if (lock) {
			read = new FUNParser().parse(FunHelper.EDT_READ_FUN_LOCK.getFun());
		} else {
			read = new FUNParser().parse(FunHelper.EDT_READ_FUN_NOLOCK.getFun());
		}
		if (null != toLoad.getFile() && null != toLoad.getLibrary() && null != toLoad.getMember()) {
			read.setTelbetixObjs(0, new TelbetixObject("MB", toLoad.getFile().toUpperCase(), toLoad.getMember().toUpperCase()));
			read.setTelbetixObjs(1, new TelbetixObject("OJ", "*LIB", toLoad.getLibrary().toUpperCase()));
		}
		return read;
	}

	/**
	 * Reads the member into a detached EDT, not the caller's editor. Server messages are forwarded
	 * at once through sendMessages, and the member name is rebuilt from the function, so it is
	 * upper-cased, with the library the server reports. The content is converted from <br> form
	 * and backed up before setup attributes are applied.
	 */
	private EDT load(final Member toLoad, final boolean lock) {
		final FUN fun = loadFun(toLoad, lock);
		final EDT edt = new EDT();
		LOGGER.info("Loading(Locking) member: " + toLoad);
		final TelbetixEDT telbetixEDT = this.getTelbetixServiceGateway().get(TelbetixEDT.class, fun);
		edt.getMemberToOpen().setDescription(telbetixEDT.getDescription());
		edt.setMessages(telbetixEDT.getMessages());
		edt.setDebugInfo(telbetixEDT.getDebugInfo());
		sendMessages(edt);
		final Member member = from(fun);
		member.setLibrary(telbetixEDT.getLibrary());
		// Without a lock request the member is unlocked right after the read; only save and saveAs
		// call load with a lock and release it themselves.
		if (!lock) {
			unlock(member);
		}
		member.setDescription(telbetixEDT.getDescription());
		edt.setMember(member);
		edt.setContent(replaceBr(telbetixEDT.getContent()));
		edt.backup();
		applySetup(edt, telbetixEDT.getSetup());
		return edt;
	}

	/**
	 * Takes a locked read of the member and compares the server's content S, the editor's backup B
	 * and the trimmed editor content C: when S equals B and C differs it writes, when C equals S
	 * there is nothing to save, otherwise the member changed on disk. With B="A": S="A", C="B"
	 * writes; S="B", C="B" is nothing to save; S="C", C="B" flags a change on disk.
	 */
	@Override
	public void save(final EDT xEDT) {
		final EDT tmp = load(xEDT.getMember(), true);
		// An error-level message on the locked read stops the save; the first message's text is
		// reported and the member is released.
		if (anyErrorMessages(tmp.getMessages())) {
			final EDTMessage enMessage = new EDTMessage(EDTMessage.Type.ERROR_SAVING_MESSAGE, xEDT.getMember());
			enMessage.setText(tmp.getMessages().iterator().next().getMessage());
			enMessage.setComponent(xEDT);
			this.getXedMessageSource().fire(enMessage);
			this.unlock(xEDT.getMember());
		} else {
			// Spaces and tabs before each CRLF are removed from the editor content before it is
			// compared and written.
			final String content = removeTailingSpaces(xEDT.getContent());
			xEDT.setContent(content);
			tmp.getMember().setLibrary(xEDT.getMember().getLibrary().toUpperCase());
			tmp.getMember().setFile(xEDT.getMember().getFile().toUpperCase());
			tmp.getMember().setMember(xEDT.getMember().getMember().toUpperCase());
			tmp.getMember().setDescription(xEDT.getMember().getDescription());
			tmp.getMember().setType(xEDT.getMember().getType().toUpperCase());
			if (tmp.getContent().equals(xEDT.getBackup()) && !content.equals(tmp.getContent())) {
				LOGGER.info("Saving member: " + xEDT.getMember());
				try {
					save(saveFun(xEDT.getMember(), xEDT.getContent()));
				} catch (final RuntimeException e) {
					final EDTMessage enMessage = new EDTMessage(EDTMessage.Type.ERROR_SAVING_MESSAGE, xEDT.getMember());
					enMessage.setText(e.getMessage());
					enMessage.setComponent(xEDT);
					this.getXedMessageSource().fire(enMessage);
				} finally {
					// The member is unlocked whether the write returns or throws.
					this.unlock(xEDT.getMember());
				}
				// Reload the member to check what was actually stored
				loadComponent(xEDT, loadFun(xEDT.getMember(), false));

				// loadComponent has just replaced the editor content with what the server stored,
				// so equality with the trimmed content confirms the write; on a mismatch the
				// user's text is put back so it is not lost.
				if (content.equals(xEDT.getContent())) {
					final EDTMessage edMessage = new EDTMessage(EDTMessage.Type.SUCCESS, xEDT.getMember());
					edMessage.setComponent(xEDT);
					edMessage.setText("Member successfully saved");
					this.getXedMessageSource().fire(edMessage);
				} else {
					final EDTMessage enMessage = new EDTMessage(EDTMessage.Type.ERROR_SAVING_MESSAGE, xEDT.getMember());
					enMessage.setText("Error while saving member");
					enMessage.setComponent(xEDT);
					this.getXedMessageSource().fire(enMessage);
					xEDT.setContent(content);
				}

			} else if (content.equals(tmp.getContent())) {
				final EDTMessage enMessage2 = new EDTMessage(EDTMessage.Type.NOTHING_TO_SAVE, xEDT.getMember());
				enMessage2.setComponent(xEDT);
				this.getXedMessageSource().fire(enMessage2);
				// The server already holds this text, so the backup is taken again when it no
				// longer matches.
				if (!xEDT.getBackup().equals(content)) {
					xEDT.backup();
				}
				this.unlock(xEDT.getMember());
			} else {
				final EDTMessage edMessage2 = new EDTMessage(EDTMessage.Type.MEMBER_CHANGED_ON_DISK, xEDT.getMember());
				// Nothing is written; the editor is only flagged as needing a reload and the
				// member is released.
				xEDT.setMustBeReloaded(true);
				edMessage2.setText("Member changed on disk");
				edMessage2.setComponent(xEDT);
				this.getXedMessageSource().fire(edMessage2);
				this.unlock(xEDT.getMember());
			}
		}
	}

	/**
	 * Sends the save function and returns true when the reply carries an error-level message.
	 */
	private boolean save(final FUN saveFun) {
		LOGGER.info("Saving member using fun: " + saveFun);
		final RawData telbetixEDT = this.getTelbetixServiceGateway().get(RawData.class, saveFun);
		final List<TelbeTixMessage> messages = telbetixEDT.getMessages();
		return anyErrorMessages(messages);
	}

	/**
	 * Reads the requested member into the editor without a lock; history is cleared only when it
	 * is a different member from the current one.
	 */
	@Override
	public void open(final EDT xEDT) {
		if (null != xEDT && null != xEDT.getMemberToOpen()) {
			final FUN fun = loadFun(xEDT.getMemberToOpen(), false);
			if (!xEDT.getMember().equals(xEDT.getMemberToOpen())) {
				xEDT.clearHistory();
			}
			loadComponent(xEDT, fun);
		}

	}

	/**
	 * Loads the member to examine without a lock, upper-casing its names in place, records it
	 * through backupExamine and, after reloading the current member, appends its first examine
	 * item to the editor. That reload also takes a fresh backup of the server's content, so a
	 * later save compares the restored edits against the stored text.
	 */
	@Override
	public void examine(final EDT xEDT) {
		final Member memberToExamine = xEDT.getMemberToExamine();
		final String unsavedContent = xEDT.getContent();
		if (null != memberToExamine) {
			memberToExamine.setFile(memberToExamine.getFile().toUpperCase());
			memberToExamine.setLibrary(memberToExamine.getLibrary().toUpperCase());
			memberToExamine.setMember(memberToExamine.getMember().toUpperCase());
			LOGGER.info("Loading member to examine : " + memberToExamine);
			final EDT tmp = load(xEDT.getMemberToExamine(), false);
			if (null != tmp) {
				tmp.backupExamine(memberToExamine.getMember(), memberToExamine.getLibrary(), memberToExamine.getFile());
				loadComponent(xEDT, loadFun(xEDT.getMember(), false));
				xEDT.addLastExamineItem(tmp.getExamine().getFirst());
			}
		}
		// The reload above replaces the editor's text; the unsaved edits are put back.
		xEDT.setContent(unsavedContent);
	}

	/**
	 * Package-private accessors let code in the same package replace the event source and the EDT
	 * factory.
	 */
	Event<EDTMessage> getXedMessageSource() {
		return this.edtMessageSource;
	}

	void setXedMessageSource(final Event<EDTMessage> xedMessageSource) {
		this.edtMessageSource = xedMessageSource;
	}

	Instance<EDT> getXedInstance() {
		return this.edtInstance;
	}

	void setXedInstance(final Instance<EDT> xedInstance) {
		this.edtInstance = xedInstance;
	}

	/**
	 * Rereads the current member without a lock, replacing any unsaved editor content.
	 */
	@Override
	public void refresh(final EDT xEDT) {
		loadComponent(xEDT, loadFun(xEDT.getMember(), false));
	}

	/**
	 * Writes the trimmed editor content to memberForSaveAs after a locked read of that target. A
	 * target that already holds the same text is not written, and the editor simply switches to
	 * it. After a write the target is reread and compared with the content: on a match history is
	 * cut to the last item plus tmp's first history item, otherwise the editor reloads the
	 * original member.
	 */
	@Override
	public void saveAs(final EDT xEDT) {
		final String content = removeTailingSpaces(xEDT.getContent());
		xEDT.setContent(content);
		final Member orig = xEDT.getMember();
		final EDT tmp = load(xEDT.getMemberForSaveAs(), true);
		tmp.backup();
		// An error-level message on the locked read stops the save-as; the first message's text is
		// reported and the target is released.
		if (anyErrorMessages(tmp.getMessages())) {
			final EDTMessage enMessage = new EDTMessage(EDTMessage.Type.ERROR_SAVING_MESSAGE, xEDT.getMemberForSaveAs());
			enMessage.setText(tmp.getMessages().iterator().next().getMessage());
			enMessage.setComponent(xEDT);
			this.getXedMessageSource().fire(enMessage);
			this.unlock(xEDT.getMemberForSaveAs());
		} else if (!content.equals(tmp.getContent())) {
			LOGGER.info("Saving member: " + xEDT.getMemberForSaveAs());
			boolean error = false;
			try {
				// If the call throws, an error is reported but error stays false, so the reload
				// and comparison below still run.
				error = save(saveFun(xEDT.getMemberForSaveAs(), content, orig));
			} catch (final RuntimeException e) {
				final EDTMessage enMessage = new EDTMessage(EDTMessage.Type.ERROR_SAVING_MESSAGE, xEDT.getMemberForSaveAs());
				enMessage.setText(e.getMessage());
				enMessage.setComponent(xEDT);
				this.getXedMessageSource().fire(enMessage);
			}
			// The target is unlocked after both the normal path and the RuntimeException path.
			this.unlock(xEDT.getMemberForSaveAs());
			// A save the server answered with errors is reported, and the editor keeps its content
			if (error) {
				final EDTMessage enMessage = new EDTMessage(EDTMessage.Type.ERROR_SAVING_MESSAGE, xEDT.getMemberForSaveAs());
				enMessage.setText("Error while saving member");
				enMessage.setComponent(xEDT);
				this.getXedMessageSource().fire(enMessage);
				return;
			}
			// Reload the target member
			loadComponent(xEDT, loadFun(xEDT.getMemberForSaveAs(), false));
			if (!error) {
				
				loadComponent(xEDT, loadFun(xEDT.getMemberForSaveAs(), false));
				
				// After the reload the editor holds what the target stores, so equality with the
				// trimmed content confirms the write.
				if (content.equals(xEDT.getContent())) {
					final EDTMessage edMessage = new EDTMessage(EDTMessage.Type.SUCCESS, xEDT.getMember());
					edMessage.setComponent(xEDT);
					edMessage.setText("Member successfully saved");
					this.getXedMessageSource().fire(edMessage);
					xEDT.clearHistoryButLast();
					xEDT.addLastHistoryItem(tmp.getHistory().getFirst());
				} else {
					final EDTMessage edMessage = new EDTMessage(EDTMessage.Type.ERROR_SAVING_MESSAGE, xEDT.getMemberForSaveAs());
					edMessage.setText("Something went wrong saving member: " + "\"" + xEDT.getMember() + "\"");
					edMessage.setComponent(xEDT);
					this.getXedMessageSource().fire(edMessage);
					// On a mismatch the editor goes back to the member it had before the save-as.
					loadComponent(xEDT, loadFun(orig, false));
				}
			}

		} else if (content.equals(tmp.getContent())) {
			final EDTMessage edMessage = new EDTMessage(EDTMessage.Type.NOTHING_TO_SAVE, xEDT.getMemberForSaveAs());
			edMessage.setComponent(xEDT);
			this.getXedMessageSource().fire(edMessage);
			// The editor adopts the target as its member and takes a backup, as if the content had
			// been saved there.
			xEDT.setMember(xEDT.getMemberForSaveAs());
			xEDT.backup();
			this.unlock(xEDT.getMember());
			xEDT.clearHistoryButLast();
		}
	}

	/**
	 * Removes spaces, tabs, vertical tabs and form feeds that sit just before a CRLF, so "a  "
	 * followed by CRLF and b becomes a, CRLF, b; a last line without CRLF, or a line ending in a
	 * lone LF, keeps its trailing blanks.
	 */
	private static String removeTailingSpaces(final String data) {
		return data.replaceAll("[ \\t\\x0B\\f]+\\r\\n", NEW_LINE);
	}

	/**
	 * Splits the event content into lines and looks for a tag on the cursor's line, which must be
	 * in range; when one is found the editor gets that tag and its attributes for the member's
	 * script type, otherwise both stay as they were.
	 */
	public void onCursorActivity(@Observes final EDTCursorActivityEvent xedCursorActivityEvent) {
		final EDT edt = xedCursorActivityEvent.getComponent();
		final Script scriptType = edt.getMember().getScriptType();
		final SuggestionsService suggestionsService = this.getSuggestionsService();
		final Optional<BasicScriptToken> potentialTag = suggestionsService
				.findPotentialTag(SuggestionsService.lines(xedCursorActivityEvent.getContent())
						.get(xedCursorActivityEvent.getCursorPosition().getLine()));
		potentialTag.ifPresent(t -> {
			edt.setCurrentAttributes(suggestionsService.allTelbetixTableAttributesFrom(scriptType, t.getContent()));
			edt.setCurrentTag(t.getContent());
		});
	}

	/**
	 * Applies the setup flags that are present and non-empty: any value other than No, in any
	 * case, turns the flag on, so "no" disables while "Yes" or "X" enables; absent attributes
	 * leave the current settings.
	 */
	public void setupChanged(@Observes final SetupChangedEvent<EDT> event) {
		final EDT comp = event.getComp();
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_READ_ONLY)) {
			final String readOnly = comp.getResolvedAttrValue(SetupFieldType.EDT_READ_ONLY);
			comp.setReadOnly(!"No".equalsIgnoreCase(readOnly));
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_SHOW_OPEN)) {
			final String showOpen = comp.getResolvedAttrValue(SetupFieldType.EDT_SHOW_OPEN);
			comp.setShowOpen(!"No".equalsIgnoreCase(showOpen));
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_SHOW_SAVE_AS)) {
			final String showSaveAs = comp.getResolvedAttrValue(SetupFieldType.EDT_SHOW_SAVE_AS);
			comp.setShowSaveAs(!"No".equalsIgnoreCase(showSaveAs));
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_LINE_NUMBER)) {
			final String showLineNumbers = comp.getResolvedAttrValue(SetupFieldType.EDT_LINE_NUMBER);
			comp.setShowLineNumbers(!"No".equalsIgnoreCase(showLineNumbers));
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.EDT_TAB_SIZE)) {
			final String tabSize = comp.getResolvedAttrValue(SetupFieldType.EDT_TAB_SIZE);
			// A tab size that is not an integer prints a stack trace and keeps the previous size.
			try {
				comp.setTabSize(Integer.parseInt(tabSize));
			} catch (final NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	SuggestionsService getSuggestionsService() {
		return this.suggestionsService;
	}

	void setSuggestionsService(final SuggestionsService suggestionsService) {
		this.suggestionsService = suggestionsService;
	}

	/**
	 * Fills the editor's remote history from the suggestions service when the event fires.
	 */
	public void loadRemoteHistory(@Observes final EDTRemoteHistory xEDRemoteHIstory) {
		final EDT edt = xEDRemoteHIstory.getComponent();
		final SuggestionsService suggestionsService = this.getSuggestionsService();
		edt.setCurrentRemoteHistory(suggestionsService.allTelbetixTableRemoteHistoryFrom(edt));
	}

	/**
	 * Stores the help attribute values the suggestions service finds for the event's filter and
	 * parameter.
	 */
	public void loadHelpAttributeValues(@Observes final EDTHelpAttributeValues xEDHelpAttributeValues) {
		final EDT edt = xEDHelpAttributeValues.getComponent();
		final String filter = xEDHelpAttributeValues.getFilter();
		final String parameter = xEDHelpAttributeValues.getParameter();
		final SuggestionsService suggestionsService = this.getSuggestionsService();
		edt.setHelpAttributeValues(suggestionsService.allTelbetixTableHelpAttributeValuesFrom(edt, filter, parameter));
	}

}

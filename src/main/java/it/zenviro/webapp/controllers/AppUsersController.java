/*
 * Backs user administration: listing, adding, editing and deleting users, plus editing one
 * selected user's groups through a PrimeFaces pick list. The user list and the pick-list model are
 * each cached behind a flag. Every change to users clears the list flag, so the next getData
 * reloads from the facade. setSelectedUser fires an AppUser CDI event, and this bean's own
 * observer clears the pick-list flag so the model is rebuilt for that user. Groups travel through
 * the pick list as names and are matched back to AppGroup objects by name on save.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.webapp.authentication.model.facade.AppGroupFacade;
import it.zenviro.webapp.authentication.model.facade.UserFacade;
import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.model.ApplicationException;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;
import org.primefaces.event.RowEditEvent;
import org.primefaces.model.DualListModel;

@Named
@SessionScoped
public class AppUsersController implements Serializable {
	private static final long serialVersionUID = 1L;

	@Inject
	private Event<AppUser> eventUser;

	/**
	 * Static, so every instance in every session shares it, and a setter call changes it for all
	 * of them.
	 */
	private static Function<AppGroup, String> appGroupToNameTransfomer = v -> v.getName();

	public static Function<AppGroup, String> getAppGroupToNameTransfomer() {
		return appGroupToNameTransfomer;
	}

	public static void setAppGroupToNameTransfomer(Function<AppGroup, String> appGroupToNameTransfomer) {
		AppUsersController.appGroupToNameTransfomer = appGroupToNameTransfomer;
	}

	@Inject
	private UserFacade userFacade;
	@Inject
	private AppGroupFacade groupFacade;
	private boolean initializedData;
	private List<AppUser> data;
	private AppUser selectedUser;
	private DualListModel<String> dualListModel;
	private boolean dualListInitialized;

	public String add() {
		// Cleared before persisting, so the list reloads even when persist fails.
		setInitializedData(false);
		RequestContext context = RequestContext.getCurrentInstance();
		try {
			// On success the form gets a fresh AppUser and the client callback gets
			// registered=true. On ApplicationException the typed user is kept, the message goes to
			// the messages component and registered is false.
			getUserFacade().persist(getNewUser());
			setNewUser(new AppUser());
			context.addCallbackParam("registered", true);
		} catch (ApplicationException e) {
			FacesContext facesContext = FacesContext.getCurrentInstance();
			facesContext.addMessage("messages",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e.getLocalizedMessage()));
			context.addCallbackParam("registered", false);
		}
		return null;
	}

	public String delete(AppUser user) {
		setInitializedData(false);
		getUserFacade().remove(user);
		return null;
	}

	public List<AppUser> getData() {
		if (!isInitializedData()) {
			// Copies the facade result into a LinkedList that the page then works on.
			data = new LinkedList<>(getUserFacade().findAll());
			setInitializedData(true);
		}
		return data;
	}

	public DualListModel<String> getDualListModel() {
		if (!isDualListInitialized()) {
			// Needs a selected user first, because its id selects the target groups.
			List<String> source = getGroupFacade().findAll().stream().map(getAppGroupToNameTransfomer())
					.collect(Collectors.toList());
			List<String> target = getGroupFacade().findByUserId(getSelectedUser().getId()).stream()
					.map(getAppGroupToNameTransfomer()).collect(Collectors.toList());

			// Takes the user's names out of the available list. For example, all groups [A, B, C]
			// and user groups [B] give source [A, C] and target [B].
			source.removeAll(target);
			dualListModel = new DualListModel<>(source, target);
			setDualListInitialized(true);
		}
		return dualListModel;
	}

	public List<AppUser> getFilteredUsers() {
		return filteredUsers;
	}

	public AppGroupFacade getGroupFacade() {
		return groupFacade;
	}

	/**
	 * Set at construction and after each add or reset, so the add form always has an object to
	 * bind to.
	 */
	private AppUser newUser = new AppUser();

	public AppUser getNewUser() {
		return newUser;
	}

	public AppUser getSelectedUser() {
		return selectedUser;
	}

	public UserFacade getUserFacade() {
		return userFacade;
	}

	public boolean isDualListInitialized() {
		return dualListInitialized;
	}

	public boolean isInitializedData() {
		return initializedData;
	}

	public void onEditRow(RowEditEvent rowEditEvent) {
		// The list reloads after the merge, so the table shows what was stored.
		setInitializedData(false);
		AppUser user = (AppUser) rowEditEvent.getObject();
		getUserFacade().merge(user);
	}

	public void resetData() {
		setInitializedData(false);
		// Leaves the selected user and pick-list model untouched.
		data = null;
		filteredUsers = null;
		newUser = new AppUser();
	}

	public void saveGroups() {
		List<String> target = getDualListModel().getTarget();
		// Turns names back into groups by filtering all groups; every group whose name is in the
		// target is kept.
		Collection<AppGroup> groups = getGroupFacade().findAll().stream().filter(i -> target.contains(i.getName()))
				.collect(Collectors.toList());
		AppUser user = getSelectedUser();
		// Refills the user's own group collection in place before merging.
		user.getAppGroups().clear();
		user.getAppGroups().addAll(groups);
		getUserFacade().merge(user);
		RequestContext requestContext = RequestContext.getCurrentInstance();
		requestContext.addCallbackParam("registered", true);
	}

	/**
	 * Receives every fired AppUser event, including those from setSelectedUser; the payload is
	 * ignored.
	 */
	void selectedUserListener(@Observes AppUser appUser) {
		setDualListInitialized(false);
	}

	public void setDualListInitialized(boolean dualListInitialized) {
		this.dualListInitialized = dualListInitialized;
	}

	public void setDualListModel(DualListModel<String> dualListModel) {
		this.dualListModel = dualListModel;
	}

	public void setFilteredUsers(List<AppUser> filteredUsers) {
		this.filteredUsers = filteredUsers;
	}

	public void setGroupFacade(AppGroupFacade groupFacade) {
		this.groupFacade = groupFacade;
	}

	public void setInitializedData(boolean initializedData) {
		this.initializedData = initializedData;
	}

	public void setNewUser(AppUser newUser) {
		this.newUser = newUser;
	}

	public void setSelectedUser(AppUser selectedUser) {
		this.selectedUser = selectedUser;
		// Fires on every call, even for the same user or null, so the pick list is always rebuilt
		// next time.
		eventUser.fire(selectedUser);
	}

	public void setUserFacade(UserFacade userFacade) {
		this.userFacade = userFacade;
	}

	/**
	 * Set by the page and dropped by resetData; otherwise only stored.
	 */
	private List<AppUser> filteredUsers;
}

package com.telbetix.comp.pln.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.ketchup.utils.KetchupUtils;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.pln.Planner;
import it.zenviro.transformer.table.Row;
import it.zenviro.util.TelbetixID;

import javax.inject.Inject;

/**
 * Loads the tasks of a planner from its FUN, and the phases of a task from the planner's phase
 * FUN.
 */
public class PlannerDAOTelbetix extends TelbetixTableDAO<Planner> implements PlannerDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private MatrixDAO matrixDAO;

	@Override
	public Planner buildComponent(String fun) {
		Planner planner = new Planner();
		planner.setKey(TelbetixID.nextUUID());
		planner.setFun(fun);
		return planner;
	}

	@Override
	protected Planner reload(Planner planner, String funToLaunch, Webup webup) {
		// The phases and the detail of the earlier tasks do not belong to the new ones.
		planner.clear();
		return loadDataComponent(planner, funToLaunch);
	}

	/**
	 * Loads the phases of a task into the planner: the phase FUN is resolved with the values of
	 * the task's row and loaded as a matrix.
	 *
	 * @param taskRowId the id of the task's row
	 * @param planner   the planner
	 */
	public void loadPhasesOfTask(String taskRowId, Planner planner) {
		// The task's ID cell is matched after rebaseCell, and the first matching row wins. An
		// unknown id or disabled phases leave the planner unchanged.
		Row task = planner.getData().getRows().stream()
				.filter(r -> KetchupUtils.rebaseCell(r.get("ID"), 1, 1).equals(taskRowId))
				.findFirst().orElse(null);
		if (task == null || !planner.isPhaseEnabled()) {
			return;
		}
		Matrix phase = matrixDAO.buildComponent(planner.getPhaseFun());
		phase.setWebup(planner.getWebup());
		// Planner variables go in first and the task's row values second, so a column with the
		// same name as a planner variable overrides it.
		phase.getVariables().putAll(planner.getVariables());
		task.forEach((column, cell) -> phase.getVariables().put(column, cell.getTelbetixObject().getCodice()));
		// The phase matrix is rebuilt and reloaded on every call. No earlier phase is reused.
		matrixDAO.load(phase, planner.getWebup());
		planner.putPhase(taskRowId, phase);
	}
}

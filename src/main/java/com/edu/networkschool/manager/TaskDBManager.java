/*
 * Stores tasks and their detail rows through the inherited db handle, linking each detail to its
 * task by TaskID. On save, Text details are marked SUCCESSFUL and all others InItIAL;
 * update(TaskDB) then marks the task SUCCESSFUL only when every detail is. Lookups reload details
 * per task with a single-value "in" selector. Failures are swallowed and turned into 0, null or
 * false, so callers must check those results.
 */
package com.edu.networkschool.manager;

import android.content.Context;

import com.edu.networkschool.entity.TaskDB;
import com.edu.networkschool.entity.TaskDetailDB;
import com.edu.networkschool.global.EnumCollect.HTUpLoadResultEnum;
import com.edu.networkschool.global.EnumCollect.HTUpLoadTypeEnum;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 任务管理器
 *
 */
public class TaskDBManager extends DBManager{

	public TaskDBManager(Context context) {
		super(context);
	}

	/**
	 * 插入任务，及任务详情
	 * @param task
	 * @return 新任务id，失败时为0
	 */
	public int save(TaskDB task){
		// The new id is taken from the last row findAll returns after the insert; with no rows,
		// get(-1) throws and 0 is returned.
		int id = 0;
		try{
			db.save(task);
			List<TaskDB> modes = db.findAll(TaskDB.class); 
			TaskDB model = modes.get(modes.size()-1);
			id = model.getId();
			// A null detail list, or any save failure, returns 0, but rows already written stay in
			// the tables.
			List<TaskDetailDB> details = task.getDetails();
			for(int i = 0;i<details.size();i++){
				TaskDetailDB detail = details.get(i);
				detail.setTaskID(id);
				// Text details need no upload, so they start as SUCCESSFUL.
				if(detail.getUpLoadTypeEnumName().equals(HTUpLoadTypeEnum.Text)){
					detail.setUpLoadResultEnumValue(HTUpLoadResultEnum.SUCCESSFUL.value());
				}else{
					detail.setUpLoadResultEnumValue(HTUpLoadResultEnum.InItIAL.value());
				}
				db.save(detail);
			}
		}catch(Exception e){
			id = 0;
		}
		return id;
	}
	
	/**
	 * 更新任务详情，并根据详情上传结果更新任务状态
	 * @param model
	 * @return 失败时为null
	 */
	public TaskDB update(TaskDB model){
		try{
			// Example: details SUCCESSFUL, InItIAL, SUCCESSFUL set the flag, so the task becomes
			// InItIAL; an empty list leaves it SUCCESSFUL.
			boolean errorFlag = false;
			List<TaskDetailDB> details = model.getDetails();
			for(int i = 0;i<details.size();i++){
				TaskDetailDB detail = details.get(i);
				db.update(detail);
				if(detail.getUpLoadResultEnumName()!=HTUpLoadResultEnum.SUCCESSFUL){
					errorFlag = true;
				}
			}
			if(errorFlag){
				model.setUpLoadResultValue(HTUpLoadResultEnum.InItIAL.value());
			}else{
				model.setUpLoadResultValue(HTUpLoadResultEnum.SUCCESSFUL.value());
			}
			db.update(model);
		}catch(Exception e){
			// Detail rows updated before the failure keep their changes.
			model = null;
		}
		return model;
	}

	/**
	 * 根据id删除任务详情[本地数据]
	 * @param id
	 * @return 
	 */
	public boolean deleteTaskDetail(int id){
		// Returns true even when no row matched; only a DbException gives false.
		boolean result = true;
		try {
			db.delete(TaskDetailDB.class, WhereBuilder.b("id", "==", id));
		} catch (DbException e) {
			e.printStackTrace();
			result =false;
		}

		return result;
	}

	/**
	 * 任务详情本地更新
	 * @param model
	 * @return
	 */
	public boolean update(TaskDetailDB model){
		boolean result = true;
		try{
			db.update(model);
			// Details are looked up by a TaskID equal to this detail's id, and only their
			// upLoadResultEnumValue column is rewritten.
			List<TaskDetailDB> details = findTaskDetailsById(model.getId());
			for(int i=0;i<details.size();i++){
				//更新详情的上传结果状态
				TaskDetailDB detail = details.get(i);
				db.update(detail,"upLoadResultEnumValue");
			}
		}catch(Exception e){
			// A null lookup result throws inside the loop and also yields false.
			result = false;
		}
		return result;
	}
	
	/**
	 * 保存完返回数据
	 * @param task
	 * @return
	 */
	public TaskDB saveAndReturn(TaskDB task){
		TaskDB model;
		try{
			// Same insert and marking as save, then the details are reloaded from the table so the
			// returned task holds stored rows; any failure returns null.
			db.save(task);
			List<TaskDB> modes = db.findAll(TaskDB.class);
			for(int i=0;i<modes.size();i++){
				LogUtil.i(modes.get(i).toString());
			}
			model = modes.get(modes.size()-1);
			int seqID = model.getId();
			List<TaskDetailDB> details = task.getDetails();
			for(int i = 0;i<details.size();i++){
				TaskDetailDB detail = details.get(i);
				detail.setTaskID(seqID);
				if(detail.getUpLoadTypeEnumName().equals(HTUpLoadTypeEnum.Text)){
					detail.setUpLoadResultEnumValue(HTUpLoadResultEnum.SUCCESSFUL.value());
				}else{
					detail.setUpLoadResultEnumValue(HTUpLoadResultEnum.InItIAL.value());
				}
				db.save(detail);
			}
			// A single-element array with "in" matches rows whose TaskID equals that one id.
			final int[] array = new int[1];
			array[0] = model.getId();

			List<TaskDetailDB> details_find = db.selector(TaskDetailDB.class).where("TaskID", "in", array).findAll();
			model.setDetails(details_find);

		}catch(Exception e){
			model = null;
		}
		return model;
	}

	/**
	 * 查询最后一条任务及其详情
	 * @return
	 */
	public TaskDB findLastTask(){
		TaskDB model;
		try{
			List<TaskDB> modes = db.findAll(TaskDB.class);
			// An empty table makes get(-1) throw, giving null.
			model = modes.get(modes.size()-1);
			final int[]  tmpArray = new int[1];
			tmpArray[0] = model.getId();
			//通过子查询去获取所有子数据
			List<TaskDetailDB> details = db.selector(TaskDetailDB.class).where("TaskID", "in", tmpArray).findAll();
			model.setDetails(details);
		}catch(Exception e){
			model = null;
		}
		return model;
	}

	/**
	 * 查询所有本机任务及详情
	 * @return List<TaskDB>
	 */
	public List<TaskDB> findTasks(){
		// Returns null when findAll fails; a failure partway returns the list with details filled
		// only for the earlier tasks.
		List<TaskDB> models=null;
		try{
			models = db.findAll(TaskDB.class);
			for(int i=0;i<models.size();i++){
				TaskDB model = models.get(i);
				final int[]  tmpArray = new int[1];
				tmpArray[0] = model.getId();
				//通过子查询去获取所有子数据
				List<TaskDetailDB> details = db.selector(TaskDetailDB.class).where("TaskID", "in", tmpArray).findAll();
				model.setDetails(details);
			}
		}catch(Exception e){
		}
		return models;
	}

	/**
	 * 根据id查询单个本机任务及详情
	 * @param id		TaskDB id
	 * @return TaskDB
	 */
	public TaskDB findTaskById(int id){
		TaskDB model=null;
		try{
			List<TaskDB> models = db.selector(TaskDB.class).where("id", "in", new int[]{id}).findAll();
			// An unknown id returns null without error.
			if(models!=null && models.size()>0){
				model = models.get(0);
				//通过子查询去获取所有子数据
				List<TaskDetailDB> details = db.selector(TaskDetailDB.class)
						.where("TaskID", "in", new int[]{model.getId()}).findAll();
				model.setDetails(details);
			}
		}catch(Exception e){
			model = null;
		}
		return model;
	}

	/**
	 * 查询任务下所有详情
	 * @param id		TaskDB id
	 * @return
	 */
	public List<TaskDetailDB> findTaskDetailsById(int id){
		List<TaskDetailDB> details = null;
		try{
			final int[] array = new int[1];
			array[0]=id;
			// Stays null when the query throws.
			details = db.selector(TaskDetailDB.class)
					.where("TaskID", "in", array).findAll();
		}catch(Exception e){
		}
		return details;
	}

	/**
	 * 删除任务表及任务详情表
	 * @return boolean
	 */
	public boolean dropTable(){
		// True only if both drops succeed; if the second fails, the task table is already gone and
		// false is returned.
		boolean result = false;
		try{
			db.dropTable(TaskDB.class);
			db.dropTable(TaskDetailDB.class);
			result = true;
		}catch(Exception e){
		}
		return result;
	}	

}

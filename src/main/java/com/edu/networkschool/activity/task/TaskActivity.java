/*
 * Hosts task screens in a fragment container: it gives the base activity its layout and container
 * id and returns null as the first fragment. The string constants are intent extra keys, and a
 * confirmation dialog asks whether to give up publishing a task.
 */
package com.edu.networkschool.activity.task;

import android.view.View;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.activity.base.AppFragmentActivity;
import com.edu.networkschool.view.CautionDialog;

/**
 * 任务界面
 */
public class TaskActivity extends AppFragmentActivity{

	public final static String INTENT_TASK_COURSE_ID = "CourseID";
	public final static String INTENT_TASK_LESSON_ID = "LessonID";
	public final static String INTENT_TASK_COURSE_COUNT = "CourseCount";
	public final static String INTENT_TASK_TEACHER_USER_ID = "TeacherUserID";

	public final static String INTENT_TASK_CONTENT = "taskContent";
	public final static String INTENT_TASK_TYPE = "taskType";
	public final static String INTENT_TASK_FONT_STYLE = "taskFontStyle";


	private CautionDialog cautionDialog;
	private TastHelper tastHelper;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_appframent;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.fragment_container;
	}


	@Override
	protected AppFragment getFirstFragment() {
		return null;
	}
	
	/** 是否放弃发布任务 */
	private void showDialog() {
		// Kept in the field so both button listeners can dismiss this same instance.
		cautionDialog = CautionDialog.createDialog(this);
		cautionDialog.setMessage("要放弃发布任务吗？").setPositiveButton("是", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Yes closes the whole screen as well as the dialog; No only dismisses the dialog
				// and keeps the user on this screen.
				finish();
				cautionDialog.dismiss();
			}
		}).setNegativeButton("否", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cautionDialog.dismiss();
			}
		}).show();
	}
}

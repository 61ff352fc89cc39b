/*
 * Gives SpareFragment this tab's page and title and never asks for a reload.
 */
package cn.calnorel.jzbd;

/**
 * 第二个tab：与首页一样显示站点页面（taskurl），只在下拉时刷新。
 */
public class TaskFragment extends SpareFragment {

	public TaskFragment() {
		pageurl = R.string.taskurl;
		pagetitle = R.string.tab_task;
	}

	@Override
	boolean reloadDue() {
		return false;
	}
}

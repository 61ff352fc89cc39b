/*
 * Gives SpareFragment this tab's page and title, and asks for a reload each time the shared
 * refreshy flag reads "1".
 */
package cn.calnorel.jzbd;

import publicdata.Data;

/**
 * 第五个tab：与首页一样显示站点页面（souurl），refreshy为"1"时再次显示会重新加载。
 */
public class SouFragment extends SpareFragment {

	public SouFragment() {
		pageurl = R.string.souurl;
		pagetitle = R.string.tab_sou;
	}

	@Override
	boolean reloadDue() {
		if(Data.getrefreshy().equals("1")){
			Data.setrefreshy("0");
			return true;
		}
		return false;
	}
}

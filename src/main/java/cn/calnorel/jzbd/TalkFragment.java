/*
 * Gives SpareFragment this tab's page and title and decides through reloadDue when to reload.
 */
package cn.calnorel.jzbd;

import publicdata.Data;

/**
 * 第三个tab：与首页一样显示站点页面（talkurl）。
 * refreshx为"1"或carttime超过jgtime秒时，再次显示会重新加载。
 */
public class TalkFragment extends SpareFragment {

	public TalkFragment() {
		pageurl = R.string.talkurl;
		pagetitle = R.string.tab_talk;
	}

	@Override
	boolean reloadDue() {
		long now = System.currentTimeMillis()/1000;
		// Example: carttime 1000, now 1400 and jgtime 300 give 400 > 300, so it reloads and stores
		// 1400.
		if(Data.getrefreshx().equals("1") || now - Long.valueOf(Data.getcarttime()) > jgtime){
			Data.setrefreshx("0");
			Data.setcarttime(String.valueOf(now));
			return true;
		}
		return false;
	}
}

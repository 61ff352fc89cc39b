/*
 * Holds process-wide user, session and cart values in static fields, each reached through a plain
 * static getter and setter pair, so all callers share one copy without making an instance. Nearly
 * every value is a String, including counts and flags such as "0", so callers convert them
 * themselves; the head-image Bitmap is the one exception. Setters store whatever they get, null
 * included, with no checks, and nothing here saves values beyond the class's life in memory.
 */
package publicdata;

import android.graphics.Bitmap;

/**
 * Every member is static, so an instance made through the implicit constructor carries no state of
 * its own.
 */
public class Data
{
	/**
	 * Starts as "none" rather than empty, the same default as yhname, while Pass and the two extra
	 * values start empty.
	 */
	private static String Name="none";
	private static String Pass="";
	private static String extraA="";
	private static String extraB="";

	/**
	 * This and the counters below start as the string "0", not a number, so a caller parsing them
	 * reads 0 until a setter stores something else.
	 */
	private static String loginok="0";//静态变量
	private static String logintime="0";
	private static String webtime="0";
	private static String carttime="0";
	private static String metime="0";
	private static String msgstr="0";//消息数
	private static String upstr="0";//上下级数
	private static String refresh="0";//刷新时自动保存的位置
	private static String refreshx="0";//刷新时自动保存的View
	private static String refreshy="0";//刷新时自动保存的View
	
	private static String fb="0";//发表个数
	private static String yhlx="0";//用户类型0 卖家 1买家
	private static String yhname="none";//用户名称
	private static String zxname="";//咨询名称
	private static String yhphoto="";//用户电话号码
	private static String yhweixin="";//用户微信
	
	private static String headimg="";//用户头像
	/**
	 * The only non-String field; it starts null, so getheadimgbmp returns null until setheadimgbmp
	 * has been called.
	 */
	private static Bitmap headimgbmp;//用户头像位图
	
	private static String yhqq="";//用户QQ
	private static String yhemail="";//用户邮件
	private static String yhyn="0";//用户审核状态 0无效  1是有效
	

	private static String ordertim="0";
	private static String orderstr="0";//购物车商品数量
	private static String shopid="0";//购物车商品ID
	
	/**
	 * Unlike the other time fields, which start at "0", these two start with the nonzero numeric
	 * strings 300 and 3600.
	 */
	private static String jgtime="300";
	private static String jgtimex="3600";
	
	
	/**
	 * The accessor names differ from the field names: getA and setA work on extraA, as getB and
	 * setB at the end of the class work on extraB.
	 */
	public static String getA()
	{
		return extraA ;
	}
	public static void setA(String var)
	{
		extraA=var ;
	}
	public static String getName()
	{

		return Name ;
	}
	public static void setName(String var)
	{
		Name=var ;
	}
	
	public static String getPass()
	{
		return Pass ;
	}
	public static void setPass(String var)
	{
		Pass=var ;
	}
	
	public static String getyhlx()
	{
		return yhlx ;
	}
	public static void setyhlx(String var)
	{
		yhlx=var ;
	}
	public static String getyhname()
	{
		return yhname ;
	}
	public static void setyhname(String var)
	{
		yhname=var ;
	}
	
	public static String getzxname()
	{
		return zxname ;
	}
	public static void setzxname(String var)
	{
		zxname=var ;
	}


	public static String getyhphoto()
	{
		return yhphoto ;
	}
	public static void setyhphoto(String var)
	{
		yhphoto=var ;
	}
	
	public static String getyhweixin()
	{
		return yhweixin ;
	}
	public static void setyhweixin(String var)
	{
		yhweixin=var ;
	}
	
	public static String getheadimg()
	{
		return headimg ;
	}
	public static void setheadimg(String var)
	{
		headimg=var ;
	}
	
    /**
     * Hands back the stored reference itself, so a caller that changes or recycles the bitmap
     * affects every later reader.
     */
    public static Bitmap getheadimgbmp()
	{
		return headimgbmp ;
	}
	public static void setheadimgbmp(Bitmap var)
	{
		headimgbmp=var ;
	}
	
	public static String getyhqq()
	{
		return yhqq ;
	}
	public static void setyhqq(String var)
	{
		yhqq=var ;
	}
	public static String getyhemail()
	{
		return yhemail ;
	}
	public static void setyhemail(String var)
	{
		yhemail=var ;
	}
	public static String getyhyn()
	{
		return yhyn ;
	}
	public static void setyhyn(String var)
	{
		yhyn=var ;
	}
	public static String getfb()
	{
		return fb ;
	}
	public static void setfb(String var)
	{
		fb=var ;
	}
	
	public static String getrefresh()
	{
		return refresh ;
	}
	public static void setrefresh(String var)
	{
		refresh=var ;
	}
	
	public static String getrefreshx()
	{
		return refreshx ;
	}
	public static void setrefreshx(String var)
	{
		refreshx=var ;
	}
	
	public static String getrefreshy()
	{
		return refreshy ;
	}
	public static void setrefreshy(String var)
	{
		refreshy=var ;
	}
	

	/**
	 * The getter does no check, so what any value other than the default "0" means is left to the
	 * callers that set and read it.
	 */
	public static String getloginok()
	{
		return loginok ;
	}
	public static void setloginok(String var)
	{
		loginok=var ;
	}
	
	public static String getlogintime()
	{
		return logintime ;
	}
	public static void setlogintime(String var)
	{
		logintime=var ;
	}
	
	public static String getwebtime()
	{
		return webtime ;
	}
	public static void setwebtime(String var)
	{
		webtime=var ;
	}
	
	public static String getcarttime()
	{
		return carttime ;
	}
	public static void setcarttime(String var)
	{
		carttime=var ;
	}

	public static String getmetime()
	{
		return metime ;
	}
	public static void setmetime(String var)
	{
		metime=var ;
	}
	
	public static String getmsgstr()
	{
		return msgstr ;
	}
	public static void setmsgstr(String var)
	{
		msgstr=var ;
	}

	public static String getupstr()
	{
		return upstr ;
	}
	public static void setupstr(String var)
	{
		upstr=var ;
	}
	
	public static String getordertim()
	{
		return ordertim ;
	}
	public static void setordertim(String var)
	{
		ordertim=var ;
	}
	
	public static String getorderstr()
	{
		return orderstr ;
	}
	public static void setorderstr(String var)
	{
		orderstr=var ;
	}
	
	public static String getshopid()
	{
		return shopid ;
	}
	public static void setshopid(String var)
	{
		shopid=var ;
	}
	
	public static String getjgtime()
	{
		return jgtime ;
	}
	public static void setjgtime(String var)
	{
		jgtime=var ;
	}
	
	public static String getjgtimex()
	{
		return jgtimex ;
	}
	public static void setjgtimex(String var)
	{
		jgtimex=var ;
	}
	/**
	 * Pairs with setB below; extraB starts empty until set.
	 */
	public static String getB()
	{
		return extraB ;
	}
	public static void setB(String var)
	{
		extraB=var ;
	}
}

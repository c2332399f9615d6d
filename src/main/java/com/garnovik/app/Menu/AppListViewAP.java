/*
 * Backs a grid of menu items with ViewHolder records built once in a constructor. Those records
 * come either from an AppMenuMod's apps followed by its sub-menus, or from a plain list of
 * entries. getView inflates each item and shows its name, and for entries SetMenu picks the target
 * activity and icon. A click starts that activity with extras chosen by its type, opens a dialog
 * of a sub-menu's apps through AppForm_Submenu_Adapter, or shows a toast.
 */
package com.garnovik.app.Menu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovik.app.Comm.AppComm;
import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.Hik.HikMainActivity;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.UI.WebActivity;
import com.garnovik.app.UpdateAndroidAPK.UpdateUtil;
import com.garnovik.app.UpdateAndroidAPK.UpdateVersion;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppListViewAP extends BaseAdapter{
	
	private List<ViewHolder> holders  = new ArrayList<ViewHolder>();
	private final Context context;
	private LayoutInflater listContainer;//视图容器
	private List<AppFormMod> mods;
	private AppMenuMod appMenuMod;

	/**
	 * listIndex restarts at 0 for sub-menus, e.g. two apps and one sub-menu give 0, 1, 0. Only
	 * this constructor copies icon, url and code.
	 */
	public AppListViewAP(Context mContext,AppMenuMod appMenuMod, List<AppFormMod> mods) {
		if(this.mods ==null){
			this.mods = new ArrayList<AppFormMod>();
		}
		this.mods = mods;
		this.context = mContext ;
		this.appMenuMod = appMenuMod;
		ViewHolder holder = null;
		int index = 0;
		for (AppFormMod mod : appMenuMod.apps) {
			holder = new ViewHolder();
			holder.id = mod.getAppNum(); 
			holder.name = mod.getName();
			holder.mod = mod;
			holder.isApp = true;
			holder.listIndex = index ++;
			holder.AppIcon = mod.getIcon();
			holder.AppUrl = mod.getUrl();
			holder.AppCode = mod.getAppCode();
			holders.add(holder);
		}
		index = 0;
		for (AppMenuMod submod : appMenuMod.subMenu) {
			holder = new ViewHolder();
			holder.id = submod.getAppNum();
			holder.name = submod.getName();
			holder.menu = submod;
			holder.isApp = false;
			holder.listIndex = index ++;	
			holders.add(holder);
		}	
		this.listContainer = LayoutInflater.from(mContext); // 创建视图容器并设置上下文
	}
	
	/**
	 * Holders get no icon, url or code, so a WebActivity click shows the toast. A null list gives
	 * an empty adapter.
	 */
	public AppListViewAP(Context context, List<AppFormMod> mods) {
		if(mods ==null){
			mods = new ArrayList<AppFormMod>();
		}
		this.mods = mods;
		this.context = context;
		ViewHolder holder = null;
		int index = 0;
		for (AppFormMod mod : mods) {
			holder = new ViewHolder();
			holder.id = mod.getAppNum(); 
			holder.name = mod.getName();
			holder.mod = mod;
			holder.isApp = true;
			holder.listIndex = index ++;
			holders.add(holder);
		}
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
	}
	

	@Override
	public int getCount() {
		return holders.size();
	}

	@Override
	public Object getItem(int position) {
		return holders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder= holders.get(position);
		if(holder.isApp){
			if(appMenuMod !=null){
				appMenuMod.apps.get(holder.listIndex).getClsName();
			}
		}
		// A new view is inflated on each call instead of reusing convertView.
		convertView =listContainer.inflate(R.layout.app_main_gv_custon_item, null);
		holder.iv=(ImageView) convertView.findViewById(R.id.app_main_gv_item_iv);
		TextView tv=(TextView) convertView.findViewById(R.id.app_main_gv_item_tv);
		tv.setText(holder.name);
		// Must follow the iv assignment, because SetMenu sets the icon on holder.iv. A sub-menu
		// gets no screen of its own, so that its click opens the sub-menu dialog.
		if (holder.isApp) {
			SetMenu(holder);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// A WebActivity target needs a non-empty AppUrl, sent as AppConfig.Ser_Url plus
				// AppUrl with the title. Without one it shows the toast and starts nothing.
				// HikMainActivity gets the same URL as pageUrl, plus title and appCode. Other
				// targets get the holder's bundle if set.
				if(holder.T!=null ){
					if(holder.T==UpdateVersion.class){//手动检查升级
						new UpdateUtil(context,"");						
					}else{
						if(holder.T ==LoginAT.class){
							LoginUT mLoginUT =new LoginUT(context);
							mLoginUT.setAutoLogin(false);
						}
						Intent intent = new Intent(context,holder.T);
						if(holder.T == WebActivity.class){
							if(holder.AppUrl != null && !holder.AppUrl.isEmpty()){
								intent.putExtra("url",AppConfig.Ser_Url + holder.AppUrl).putExtra("name", holder.Apptitle);
							}else{
								Toast.makeText(context, "开发中...请稍候再试。", Toast.LENGTH_SHORT).show();
								return;
							}														
						}else if(holder.T == HikMainActivity.class){
							intent.putExtra("pageUrl",AppConfig.Ser_Url +  holder.AppUrl)
							.putExtra("title", holder.Apptitle)
							.putExtra("appCode", holder.AppCode);
						}else {
							if(holder.bundle!=null){
								intent.putExtras(holder.bundle);
							}
						}
						context.startActivity(intent);
					}					
				}else if(holder.menu !=null && holder.menu.apps.size()>0) {
					ListView lv =new ListView(context);
					AppForm_Submenu_Adapter aSA = new AppForm_Submenu_Adapter(context, holder.menu.apps);                               
	                lv.setAdapter(aSA);
	                final Dialog dialog=new Dialog(context, R.style.MyDialog);
	                dialog.setCanceledOnTouchOutside(true);
	                dialog.setContentView(lv);
	                //获得窗体
					Window dialogWindow = dialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					lp.width =  AppComm.dip2px(context, 150);
					dialogWindow.setAttributes(lp);  
	                dialog.show();
				}else {
					
					Toast.makeText(context, "开发中...请稍候再试。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		convertView.setTag(holder);
		return convertView;
	}

	
/**
 * Checks the name in order: 注销 or 重新登录 leads to LoginAT, even when 视频监控 also appears, and 视频监控
 * alone leads to HikMainActivity. Every other name leads to WebActivity. Then the R.drawable field
 * named by AppIcon is found by reflection, e.g. "p" gives R.drawable.p, and set on holder.iv,
 * which must already be assigned. A null or unknown name is caught and printed, and the image
 * stays as it was.
 */
public static void SetMenu(ViewHolder holder) {
		
		holder.Apptitle = holder.name;
		if (holder.name.contains("注销")||holder.name.contains("重新登录")) {
			holder.T = LoginAT.class;
		}
		else  if(holder.name.contains("视频监控")){
			holder.T = HikMainActivity.class;
		}
		else{
			holder.T = WebActivity.class;
		}
		
		// look up the drawable resource id by icon name
			  try { 		
		          Field field = R.drawable.class.getDeclaredField(holder.AppIcon);  
		        int resId = field.getInt(R.drawable.class);  
		        holder.iv.setImageResource(resId);  
		        }  
		        catch (Exception e) {  
		          e.printStackTrace();  
		        }  

	}
	
}

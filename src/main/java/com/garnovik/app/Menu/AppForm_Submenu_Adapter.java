/*
 * Supplies the rows of the sub-menu dialog opened from AppListViewAP. Each row is built in code
 * from two fixed images and the entry name. Tapping a row starts the activity that SetMenu chose
 * from the name, or shows a toast when none was set.
 */
package com.garnovik.app.Menu;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovik.app.LPSZHZJ.R;

import java.util.List;

public class AppForm_Submenu_Adapter extends BaseAdapter{
	Context context;
	List<AppFormMod> mods;

	public AppForm_Submenu_Adapter(Context context, List<AppFormMod> mods) {
		super();
		this.context = context;
		this.mods = mods;
	}

	@Override
	public int getCount() {		
		return mods.size();
	}

	/**
	 * Builds a new ViewHolder on each call with only name and appNum, so nothing set on it in
	 * getView is kept.
	 */
	@Override
	public Object getItem(int position) {
		AppFormMod mod = mods.get(position);
		ViewHolder vh=new ViewHolder();
        vh.name =mod.getName();
        vh.id =mod.getAppNum();
		return vh;
	}

	@Override
	public long getItemId(int position) {	
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder vh=(ViewHolder) getItem(position);
		LinearLayout line =new LinearLayout(context);
		line.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		ImageView iv=new ImageView(context);
		vh.iv=iv;
		// This holder has no AppIcon, so SetMenu's drawable lookup fails inside its catch and this
		// image stays.
		iv.setImageResource(R.drawable.app_xiaoshouguanli);
		line.addView(iv);
		ImageView p=new ImageView(context);
		p.setImageResource(R.drawable.p);
		line.addView(p);
		TextView t =new TextView(context);
		t.setText(vh.name);
		line.addView(t);
		//设置菜单
		AppListViewAP.SetMenu(vh);
		line.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(vh.T!=null){
					Intent intent=new Intent(context,vh.T);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "开发中...请稍候再试。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		line.setPadding(10, 10, 10, 10);
		return line;
	}

}

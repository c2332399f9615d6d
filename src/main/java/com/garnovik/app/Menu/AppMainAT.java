/*
 * Shows up to five menu tabs for the sub-menu named in the launching intent, and lists the rows of
 * the selected tab. The intent extras become a list of AppMenuMod entries. Each entry is bound by
 * its AppNum to one of five radio buttons that already exist in the layout. Clicking a button
 * rebinds the ListView to that entry, and the first entry is shown before any click.
 */
package com.garnovik.app.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.LPSZHZJ.R;
import com.garnovik.app.Main.TitleBar;

import java.util.List;

public class AppMainAT extends BaseActivity {

	private ListView lv;							//列表控件
	private AppListViewAP adapter;					//列表适配器

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void initiData(){

		//获取传递过来的数据
		Intent received = getIntent();
		String mMenuId = received.getStringExtra("SubMenuId");
		String mMenuName = received.getStringExtra("SubMenuName");
		String mMenuIcon = received.getStringExtra("SubAppIcon");
		String mMenuUrl = received.getStringExtra("SubAppUrl");

		//获取传递过来的APP列表
		AppFormMainTB appTB=new AppFormMainTB();
		// The four extras go to AppFormMainTB, which builds the menu entries; the list needs at
		// least one entry, because the first one is displayed at the end.
		List<AppMenuMod>  menus=appTB.GetAllAppForm(mMenuId,mMenuName,mMenuIcon,mMenuUrl);

		//用于子项列表图形
		List<AppFormMod> mods = null;

		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup1);
		//通过循环，根据返回码显示菜单按钮
		int count=0;
		for(AppMenuMod appMenuMod : menus) {
			RadioButton radio = null;
			int flag = 0;
			ImageView lineView = null;
			// Maps each AppNum code to its button, e.g. an entry with AppNum 3000 reveals rb3000;
			// the code is expected to be one of these five, because radio is dereferenced right
			// after the switch.
			switch (appMenuMod.getAppNum()) {
			case 1000:
				radio = (RadioButton) this.findViewById(R.id.rb1000);
				break;
			case 2000:
				radio = (RadioButton) this.findViewById(R.id.rb2000);
				break;
			case 3000:
				radio = (RadioButton) this.findViewById(R.id.rb3000);
				break;
			case 4000:
				radio = (RadioButton) this.findViewById(R.id.rb4000);
				break;
			case 5000:
				radio = (RadioButton) this.findViewById(R.id.rb5000);
				break;

			}

			// The tag carries the entry, so the click listener reads the chosen menu back from the
			// clicked view.
			radio.setTag(appMenuMod);
			radio.setVisibility(View.VISIBLE);
			if (flag != 0) {
				lineView.setVisibility(View.VISIBLE);
			}
			radio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setListViewData(((AppMenuMod) v.getTag()),mods);
				}
			});

			//设置分隔线
			if (count < menus.size()) {
				ImageView imageView = new ImageView(this);
				ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(p);
				imageView.setBackgroundResource(R.drawable.deviceline);
			}
		}
		this.setListViewData(menus.get(0),mods);
	}

	/**
	 * 设置ListView数据
	 */
	private void setListViewData(AppMenuMod currentMod,List<AppFormMod> mods){
		lv=(ListView)findViewById(R.id.app_main_lv);
		lv.setDivider(getResources().getDrawable(R.color.cbcbcb));//设置分割线的颜色
		lv.setDividerHeight(1);//设置分割线的高度
		// Every call builds a new adapter, so each tab switch replaces the previous rows rather
		// than updating them in place.
		adapter = new AppListViewAP(mContext,currentMod,mods);
		lv.setAdapter(adapter);
	}

	/**
	 * 初始化控件
	 */
	private void initiView(){
		TitleBar titleBar = new TitleBar(mContext,false);
		String mAppTitle=getIntent().getStringExtra("apptitle");
		titleBar.setTitle(mAppTitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.app_main);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void findViews() {
		// Menu data is set up before the title bar; both read from the same launching intent.
		initiData();
		initiView();
	}

	@Override
	protected void setListeners() {


	}
}

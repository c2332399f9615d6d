/*
 * Drives a title bar inside an Activity's layout through the views frametitle_title,
 * frametitle_left_btn and frametitle_right_btn. The constructors either set the left button to
 * close the activity or hide both buttons. The show methods then make the right button visible
 * with an add, query or edit icon and a click action. Every method looks the views up again
 * through findViewById, so the activity's content view must already contain them before a TitleBar
 * is built.
 */
package com.garnovik.app.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garnovik.app.LPSZHZJ.R;

public class TitleBar {

	Activity mActivity;


	/**
	 * Works the same as passing true to the two-argument constructor: the back button is shown and
	 * the right button is hidden.
	 */
	public TitleBar(Context ac) {
		// The Context must be an Activity, because any other Context fails this cast.
		mActivity = (Activity) ac ;
		BackButtonto();
	}
	/**
	 * 构造方法
	 * @param ac  	Context
	 * @param flag 	是否显示返回键
	 */
	public TitleBar(Context ac ,boolean flag) {
		mActivity =(Activity)ac;
		// With false, NOButtonto hides both buttons and no click action is attached.
		if(flag){
			BackButtonto();
		}else{
			NOButtonto();
		}
	}
	public void setTitle(String title){
		((TextView) mActivity.findViewById(R.id.frametitle_title))
						.setText(title);
	}
	/**
	 * @param rID 左侧动态 ICON
	 */
	public void setLeftICO(int rID){
		mActivity.findViewById(R.id.frametitle_left_btn).setBackgroundResource(rID);
	}
	public void setRightICO(int rID){
		mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(rID);
	}
	/**
	 * 将左右按钮全部隐藏
	 */
	public void NOButtonto(){
			mActivity.findViewById(R.id.frametitle_left_btn).setVisibility(ImageButton.GONE);
			mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.GONE);
	}

	/**
	 * Hides the right button and gives the left one the back icon and a click that finishes the
	 * activity.
	 */
	public void BackButtonto(){

			// 隐藏右侧按钮
			mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.GONE);
			// 左侧按钮设置返回
			mActivity.findViewById(R.id.frametitle_left_btn).setBackgroundResource(R.drawable.btn_back_selector);
			mActivity.findViewById(R.id.frametitle_left_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
	}
	/**
	 * 设置右侧键为添加按钮
	 * @param onClickListener
	 */
	public void showAddButton(OnClickListener onClickListener){
			mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.VISIBLE);
			mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_add_selector);
			mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(onClickListener);
	}

	/**
	 * On click, starts auvClass with the int extra "AuvType" through startActivityForResult with
	 * request code 1, so the result reaches the activity's onActivityResult with that code.
	 */
	public void showAddButton(final Class<?> auvClass, final int auvType){
		mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.VISIBLE);
		mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_add_selector);
		mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,auvClass);
				intent.putExtra("AuvType",auvType);
				mActivity.startActivityForResult(intent,1);
			}

		});

	}

	public void showRecordButton(OnClickListener onClickListener){
		mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.VISIBLE);
		mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_query_selector);
		mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(onClickListener);
	}
	/**
	 * Works like the class-based showAddButton but uses the query icon and the extra "ListType",
	 * and calls plain startActivity, so no result comes back.
	 */
	public void showRecordButton(final Class<?> listClass , final int listType){
		mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.VISIBLE);
		mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_query_selector);
		mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,listClass);
				intent.putExtra("ListType",listType);
				mActivity.startActivity(intent);
			}

		});

	}

	public void showEditButton(OnClickListener onClickListener){
		mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.VISIBLE);
		mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_edit_selector);
		mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(onClickListener);
	}
	public void showEditButton(final Class<?> listClass , final int listType){
		mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.VISIBLE);
		mActivity.findViewById(R.id.frametitle_right_btn).setBackgroundResource(R.drawable.btn_edit_selector);
		mActivity.findViewById(R.id.frametitle_right_btn).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {


			}

		});

	}

	// 调用传入的方法之后不关闭Activity
	public void showBackNotFinishButton(OnClickListener onClickListener){
		// Only the left button changes: it gets the back icon and the given listener, which
		// replaces the finish action, and the right button's visibility is left as it was.
		mActivity.findViewById(R.id.frametitle_left_btn).setBackgroundResource(R.drawable.btn_back_selector);
		mActivity.findViewById(R.id.frametitle_left_btn).setOnClickListener(onClickListener);
	}

	// 调用Activity的Back()之后不关闭Activity
	private void BackNotFinishButtonto(){
		mActivity.findViewById(R.id.frametitle_right_btn).setVisibility(ImageButton.GONE);
		mActivity.findViewById(R.id.frametitle_left_btn).setBackgroundResource(R.drawable.btn_back_selector);
		mActivity.findViewById(R.id.frametitle_left_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click does nothing unless the activity implements Backable.
				if(mActivity instanceof Backable){
					((Backable) mActivity).Back();
				}
			}
		});
	}

	// 查询接口
	public interface Queryable{
		void Query();
	}
	// 编辑接口
	public interface Editable{
		void Edit();
	}
	// 退出返回接口
	public interface Backable{
		void Back();

	}
}

/*
 * Bundles a string tag with a typed payload and optional Android context, progress bar, text view
 * and integer music type, so one object can carry both a request and the views it should update.
 * Receivers choose how to handle it by calling isTagWith and then read the other fields through
 * getters.
 */
package com.xz.ydls.domain.event;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EventObject<T> {

	/**
	 * Key that receivers match through isTagWith; it stays null only after the no-argument
	 * constructor or setTag(null).
	 */
	private String tag;
	private T data;
	private Context context;
	private ProgressBar progressBar;
	private TextView textView;
	private Integer setMusicType;

	public EventObject(){}

	public EventObject(String tag){
		this.tag = tag;
	}
	public EventObject(String tag, T data){
		this.tag = tag;
		this.data = data;
	}

	public EventObject(String tag, T data, Context context){
		this.tag = tag;
		this.data = data;
		this.context = context;
	}


	public EventObject(String tag, T data, Context context, ProgressBar progressBar,TextView textView){
		this.tag = tag;
		this.data = data;
		this.context = context;
		this.progressBar = progressBar;
		this.textView = textView;
	}

	public EventObject(String tag, T data, Context context, ProgressBar progressBar,TextView textView,Integer setMusicType){
		this.tag = tag;
		this.data = data;
		this.context = context;
		this.progressBar = progressBar;
		this.textView = textView;
		this.setMusicType = setMusicType;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Calls equals on the stored tag, so a null stored tag throws NullPointerException, while a
	 * null argument with a set tag returns false.
	 */
	public boolean isTagWith(String tag){
		return this.tag.equals(tag);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public Integer getSetMusicType() {
		return setMusicType;
	}

	public void setSetMusicType(Integer setMusicType) {
		this.setMusicType = setMusicType;
	}
}

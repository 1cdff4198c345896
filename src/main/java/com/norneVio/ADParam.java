package com.norneVio;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad request of the host: its id, the network's placement code, extra string values and the
 * status that the agents move on. openSuccess, openFail and onClicked report the outcome to the host.
 */
public class ADParam implements Serializable {
	private static final String TAG = "ADParam";

	public static final int ADItemStaus_None = 0;
	public static final int ADItemStaus_LoadSuccess = 1;
	public static final int ADItemStaus_LoadFail = 2;
	public static final int ADItemStaus_Opening = 3;
	public static final int ADItemStaus_Opened = 4;
	public static final int ADItemStaus_Closed = 5;

	private final int id;
	private final String code;
	private final HashMap<String, String> values = new HashMap<String, String>();
	private int status = ADItemStaus_None;

	public ADParam(int id, String code, Map<String, String> values) {
		this.id = id;
		this.code = code;
		if (values != null) {
			this.values.putAll(values);
		}
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	/** The value stored under key, or "" when there is none. */
	public String getValue(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatusLoadSuccess() {
		status = ADItemStaus_LoadSuccess;
	}

	public void setStatusLoadFail() {
		status = ADItemStaus_LoadFail;
	}

	/** Marked by the host before it asks an agent to open this param. */
	public void setStatusOpening() {
		status = ADItemStaus_Opening;
	}

	public void setStatusOpened() {
		status = ADItemStaus_Opened;
	}

	public void setStatusClosed() {
		status = ADItemStaus_Closed;
	}

	public void openSuccess() {
		Log.i(TAG, this + " openSuccess");
	}

	public void openFail() {
		Log.i(TAG, this + " openFail");
	}

	public void onClicked() {
		Log.i(TAG, this + " onClicked");
	}

	@Override
	public String toString() {
		return "ADParam[id=" + id + ", code=" + code + "]";
	}
}

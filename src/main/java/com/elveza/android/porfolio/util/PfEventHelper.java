/*
 * Posts objects to the default EventBus. Three nested holder classes carry a string, a boolean or
 * two ints, so each can be posted as a distinct payload type.
 */
package com.elveza.android.porfolio.util;

import org.greenrobot.eventbus.EventBus;

public final class PfEventHelper {


	public PfEventHelper() {
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}

	public static class StringHolder {
		private String text;

		public StringHolder(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	public static class BooleanHolder {
		boolean flag;

		public BooleanHolder(boolean flag) {
			this.flag = flag;
		}

		public boolean getFlag() {
			return flag;
		}
	}

	public static class IntPair {
		private int first;
		private int second;

		public IntPair(int first, int second) {
			this.first = first;
			this.second = second;
		}

		public int getFirst() {
			return first;
		}

		public int getSecond() {
			return second;
		}
	}
}

/* Stand-in for NewPopupMenu's PopupMenu: only its item-selected listener. */
package com.u1aryz.android.lib.newpopupmenu;

public class PopupMenu {
	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}
}

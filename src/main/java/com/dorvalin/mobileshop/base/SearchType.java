/*
 * Plain mutable holder with no checks; until set, id and title are null and strId and checkId are
 * 0, which is neither special strId value, 100 nor -1.
 */
package com.dorvalin.mobileshop.base;

/**
 * 分类页已选的一个筛选条件
 */
public class SearchType {
	private String id;		//条件编号
	private String title;	//条件名称
	private int strId;		//在筛选串中的位置，100 为分类，-1 为搜索按钮
	private int checkId;	//所属的左侧分类编号

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getstrId() {
		return strId;
	}
	public void setstrId(int strId) {
		this.strId = strId;
	}
	public int getcheckId() {
		return checkId;
	}
	public void setcheckId(int checkId) {
		this.checkId = checkId;
	}
}

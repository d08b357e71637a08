/*
 * Gson target for a comment list: BaseBean's status and message, plus rows that each hold a star,
 * a date and content as strings.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class CommentBean extends BaseBean{
	private List<CommentInfo> result;

	public List<CommentInfo> getResult() {
		return result;
	}

	public class CommentInfo{
		private String star;	//评分
		private String dates;	//评论时间
		private String content;	//评论内容
		public String getStar() {
			return star;
		}
		public String getDates() {
			return dates;
		}
		public String getContent() {
			return content;
		}
	}
}

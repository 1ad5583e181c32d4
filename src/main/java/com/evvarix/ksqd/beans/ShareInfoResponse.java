/*
 * Reply to the share-content request: the BaseResponse state and error message, plus a data object
 * carrying a link, two thumbnails, a title and an intr text. Callers should check isSuccess before
 * trusting data.
 */
package com.evvarix.ksqd.beans;

/**
 * @类说明 获取分享内容
 */
public class ShareInfoResponse extends BaseResponse {
	
	private ShareContent data;
	
	public ShareContent getData() {
		return data;
	}
	
	public void setData(ShareContent data) {
		this.data = data;
	}

	/**
	 * Non-static inner class holding the share payload; every field is a plain string behind
	 * unchecked getters and setters, and any of them may be null.
	 */
	public class ShareContent {
		private String link;

		private String thumb_1;

		private String thumb_2;

		private String title;
		
		private String intr;

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getThumb_1() {
			return thumb_1;
		}

		public void setThumb_1(String thumb_1) {
			this.thumb_1 = thumb_1;
		}

		public String getThumb_2() {
			return thumb_2;
		}

		public void setThumb_2(String thumb_2) {
			this.thumb_2 = thumb_2;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIntr() {
			return intr;
		}

		public void setIntr(String intr) {
			this.intr = intr;
		}
	}
	
}

package com.evvarix.ksqd.activities;

import com.asm.photo.lib.viewer.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选本地图片查看页面（评价页面点开已选图片），界面同 ImageActivity
 */
public class SinglePhotoFolder extends ImageActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected List<String> getImageUrls() {
		List<String> urls = new ArrayList<String>();
		// A missing "photos" extra gives an empty list, so the pager shows no pages and no count.
		List<Image> photos = (List<Image>) getIntent().getSerializableExtra("photos");
		if (photos != null) {
			for (Image photo : photos) {
				urls.add("file://" + photo.getLocalPath());
			}
		}
		return urls;
	}

	@Override
	protected int getStartIndex() {
		return getIntent().getIntExtra("position", 0);
	}
}

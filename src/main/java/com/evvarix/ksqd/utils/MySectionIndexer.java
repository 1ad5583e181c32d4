/*
 * Implements SectionIndexer from group names and per-group row counts. The constructor precomputes
 * each group's starting position, so section lookups are direct and position lookups scan the
 * groups. sections and counts are expected to have the same length and be non-null.
 */
package com.evvarix.ksqd.utils;

import android.widget.SectionIndexer;

/**
 * 城市列表的分组索引：sections为分组名，counts为每组的条目数
 */
public class MySectionIndexer implements SectionIndexer {
    private final String[] mSections;
    // 每组第一条在列表中的位置
    private final int[] mPositions;
    private final int[] mCounts;
    // 条目总数
    private final int mCount;

    public MySectionIndexer(String[] sections, int[] counts) {
        mSections = sections;
        mCounts = counts;
        mPositions = new int[counts.length];
        int position = 0;
        // Example: counts {3, 0, 2} give start positions {0, 3, 3} and mCount 5.
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * 分组第一条的位置，分组不存在时返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mPositions.length) {
            return -1;
        }
        return mPositions[section];
    }

    /**
     * 条目所在的分组，位置不在列表内时返回-1
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        // Empty groups are passed over because position < start + 0 never holds; in the example,
        // position 3 maps to group 2, not group 1.
        for (int i = 0; i < mPositions.length; i++) {
            if (position < mPositions[i] + mCounts[i]) {
                return i;
            }
        }
        return -1;
    }
}

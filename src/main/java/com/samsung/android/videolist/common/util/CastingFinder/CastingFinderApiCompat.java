package com.samsung.android.videolist.common.util.CastingFinder;

import android.content.Context;

/**
 * Call create() before isDeviceConnected(); CastingFinderApiImpl returns false until it has run.
 */
public interface CastingFinderApiCompat {
    /**
     * CastingFinder에 대한 객체 생성
     * @param context 현재 컨텍스트
     */
    void create(Context context);

    /**
     * Cast 디바이스 연결 상태를 체크
     *
     * @param context 현재 컨텍스트
     * @return 연결 상태 true, false 값
     */
    boolean isDeviceConnected(Context context);
}

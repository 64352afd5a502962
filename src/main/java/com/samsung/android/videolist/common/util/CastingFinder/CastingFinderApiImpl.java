package com.samsung.android.videolist.common.util.CastingFinder;

import android.content.Context;

import com.samsung.android.castingfindermanager.CastingFinderManager;
import com.samsung.android.videolist.common.log.LogS;

public class CastingFinderApiImpl implements CastingFinderApiCompat{
    private static final String TAG = CastingFinderApiImpl.class.getSimpleName();
    private CastingFinderManager mCastingFinderManager;

    /**
     * CastingFinder에 대한 객체 생성
     * @param context 현재 컨텍스트
     */
    @Override
    public void create(Context context) {
        LogS.i(TAG,"create");
        // The application context is passed so the manager is not tied to this caller's context.
        // Calling create() again replaces the stored manager.
        mCastingFinderManager = CastingFinderManager.getInstance(context.getApplicationContext(), context.getPackageName());
    }

    /**
     * Cast 디바이스 연결 상태를 체크
     *
     * @param context 현재 컨텍스트
     * @return 연결 상태 true, false 값
     */
    @Override
    public boolean isDeviceConnected(Context context) {
        // Returns false until create() has set the manager. The context argument is not used here.
        return (mCastingFinderManager != null && mCastingFinderManager.isDeviceConnected(6));
    }
}

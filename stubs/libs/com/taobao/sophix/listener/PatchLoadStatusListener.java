// Stand-in for Sophix hotfix (com.taobao.sophix.listener.PatchLoadStatusListener), which no registry serves.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}

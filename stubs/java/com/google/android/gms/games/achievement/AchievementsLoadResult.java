// Stand-in for Play Games' achievements load result (not part of this project): the loaded rows.
package com.google.android.gms.games.achievement;

import app.data.holder.DataHolderIterable;
import app.data.holder.DataHolderProvider;

public final class AchievementsLoadResult implements DataHolderProvider {
    private final DataHolderIterable buffer;

    public AchievementsLoadResult(DataHolderIterable buffer) {
        this.buffer = buffer;
    }

    @Override
    public DataHolderIterable getDataHolderIterable() {
        return buffer;
    }

    @Override
    public void release() {
        buffer.release();
    }
}

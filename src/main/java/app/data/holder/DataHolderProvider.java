/*
 * A releasable Result whose data is exposed as a DataHolderIterable.
 */
package app.data.holder;

import common.Releasable;
import common.Result;

public interface DataHolderProvider extends Releasable, Result {
    DataHolderIterable getDataHolderIterable();
}

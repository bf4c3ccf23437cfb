// Stand-in for the pull-to-refresh list library, written from the app's calls: the list's loading listener under
// the name one screen gives it.
package com.handmark.pulltorefresh.library.d;

import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;

public interface a_2 extends LoadingAdapterViewBaseWrap.OnLoadingListener {
}

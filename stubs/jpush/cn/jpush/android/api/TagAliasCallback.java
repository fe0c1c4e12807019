// Stand-in for the JPush push service (cn.jpush.android.api): result of setting tags/alias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}

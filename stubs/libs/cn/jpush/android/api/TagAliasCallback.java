/**
 * Stand-in for JPush's TagAliasCallback (JPush is not served by any registry): the answer to setting the
 * alias and tags; code 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}

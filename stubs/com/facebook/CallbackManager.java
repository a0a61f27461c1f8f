// Stand-in for the Facebook SDK's CallbackManager: the SDK can't load here. The stand-in's dialogs answer their callbacks
// themselves, so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager
{
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory
	{
		public static CallbackManager create()
		{
			return (requestCode, resultCode, data) -> false;
		}
	}
}

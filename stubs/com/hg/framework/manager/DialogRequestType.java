// Stand-in for the HG framework's dialog request types.
package com.hg.framework.manager;

public enum DialogRequestType {
	DIALOG_REQUEST_TYPE_DEFAULT;
}

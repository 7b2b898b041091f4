package com.elveza.android.lib.tracking.filter;

import com.elveza.android.lib.tracking.core.data.UpdateSessionInfoEntity;

/**
 * 页面数据转换.
 * 
 */
public interface ViewDataTransformer {
	/**
	 * 转换页面数据
	 * 
	 * @param viewEntity 当前应用组件数据.
	 * @return {@link UpdateSessionInfoEntity}
	 */
	UpdateSessionInfoEntity transform(UpdateSessionInfoEntity viewEntity);
}

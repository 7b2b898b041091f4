package com.elveza.android.lib.empower.client.toolbox;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * 常用的点击处理
 */
public final class ClickListeners
{
	private ClickListeners()
	{
	}

	/**
	 * 点击时把text复制到剪贴板, 并以toast显示
	 */
	public static View.OnClickListener copyOnClick(final CharSequence text)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Context context = v.getContext();
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null)
				{
					clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * 点击时先弹出确认框, 确认后才交给onConfirm
	 */
	public static View.OnClickListener confirm(final Context context, final CharSequence message, final View.OnClickListener onConfirm)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				new AlertDialog.Builder(context)
						.setMessage(message)
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								onConfirm.onClick(v);
							}
						})
						.show();
			}
		};
	}
}

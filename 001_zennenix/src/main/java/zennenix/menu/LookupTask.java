/*
 * Foxtrot task whose run method returns the ConnectionManager connection for the key given at
 * construction.
 */
package zennenix.menu;

import foxtrot.Task;

import zennenix.jdbc.ConnectionManager;

final class LookupTask extends Task
{
	private String	key;

	LookupTask(final DatabaseMenu owner, final String key)
	{
		this.key = key;
	}

	@Override
	public final Object run()
	{
		return ConnectionManager.getConnection(key);
	}
}

/*
 * Refreshes the stored free space of every configured mount point. It loads all mount-point rows,
 * measures each directory's usable space in megabytes, and writes each row back with update. A
 * path that is not a directory keeps its old value, but its row is still updated.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.dataclass.DataClassMountPoint;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassMountPoints;

import java.io.File;
import java.util.Vector;

public class HdmMountPointFreeSpace
{
	public static void run() throws Exception
	{
		Vector<HdmDataClassMountPoints> mountPoints = new Vector<HdmDataClassMountPoints>();		
		new DataClassMountPoint().selectAll( mountPoints );
		for ( HdmDataClassMountPoints mp : mountPoints )
		{
			int result = getAvailable( mp.getMountPointName() );
			if ( result >= 0 )
			{
				mp.setAvailable( result );
			}
			mp.update();
		}
	}
	
	private static int getAvailable( String dir ) throws Exception
	{
		File file = new File(dir);
		if ( ! file.isDirectory() ) return -1;
		long value = file.getUsableSpace();
		// Dividing by 1024 twice gives whole megabytes: for example, 5368709120 bytes gives 5120,
		// and any remainder is dropped.
		return (int)(value / 1024 / 1024);
	}
}

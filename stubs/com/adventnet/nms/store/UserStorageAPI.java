// Stand-in for the host server's user storage API; the modules here call none of its members.
package com.adventnet.nms.store;

public interface UserStorageAPI
{
}

/*
 * Immutable id, rotation and shape of one placed object, plus a helper that configures the
 * client's shared SceneObject.
 */
package unnamed;

public class LocObject
{
	
	final int rotation;
	final int id;
	final int shape;
	
	LocObject(int id, int rotation, int shape)
	{
		this.id = id;
		this.rotation = rotation;
		this.shape = shape;
	}
	
	 /**
	  * Returns the same shared instance on each call, overwriting its fields each time.
	  */
	 static SceneObject getTempInfo(int sizeX, int anchorX, byte _ignored_)
	{
		client.sharedSceneObject.sizeX = sizeX;
		client.sharedSceneObject.anchorX = anchorX;
		client.sharedSceneObject.sizeY = 1;
		client.sharedSceneObject.anchorY = 1;
		return client.sharedSceneObject;
	}
}

/**
 * Plain value holder. Any new field must also be added to the copy constructor and to GameState
 * save/load.
 */
public class HitBox {

	public int path;
	public int top;
	public int right;
	public int bottom;
	public int stake;
	public int target;
	public int frame;
	public int flags;
 

	public HitBox() {
		super();
	}
	/**
	 * Copies all eight fields from values, which must be non-null.
	 */
	public HitBox(final HitBox values) {
		super();
		path = values.path;top =values.top;
		right = values.right;bottom = values.bottom;
		stake = values.stake;target = values. target;
		frame = values.frame;flags =values.flags;
	}
	public HitBox(final int path, final int top, final int right,
			final int bottom, final int stake, final int target,
			final int frame, final int flags) {
		super();
		 this.path = path;
		 this. top =top;
		this. right = right;
		this.bottom =bottom;
		 this.stake = stake;
		 this.target =target;
		 this.frame =frame;
		this.flags = flags;
	}

}

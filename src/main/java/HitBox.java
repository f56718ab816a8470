/**
 * One tournament: its table (path), prize index or -1, reward, entry fee, starting stake, target,
 * first day and length in days. Plain value holder. Any new field must also be added to the copy
 * constructor and to GameState save/load.
 */
public class HitBox {

	public int path;
	public int prize;
	public int reward;
	public int fee;
	public int stake;
	public int target;
	public int day;
	public int days;
 

	public HitBox() {
		super();
	}
	/**
	 * Copies all eight fields from values, which must be non-null.
	 */
	public HitBox(final HitBox values) {
		super();
		path = values.path;prize =values.prize;
		reward = values.reward;fee = values.fee;
		stake = values.stake;target = values. target;
		day = values.day;days =values.days;
	}
	public HitBox(final int path, final int prize, final int reward,
			final int fee, final int stake, final int target,
			final int day, final int days) {
		super();
		 this.path = path;
		 this. prize =prize;
		this. reward = reward;
		this.fee =fee;
		 this.stake = stake;
		 this.target =target;
		 this.day =day;
		this.days = days;
	}

}

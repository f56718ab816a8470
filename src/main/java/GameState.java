import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GameState {

    public String name;
    public String path;
    public int avatarId;
    public int stars;
    public int bestTime;
    public int coins;
    public short[] prizes;
    public HitBox[] items;
    public int[][] routes;
    public int tier;
    public int selected;
    public boolean[] unlocked;
    public int winCount;
    public int pushCount;
    public int shots;
    public int deaths;
    public int lossCount;

    /**
     * The first argument is stored in path, not name; name starts empty. Only the first three
     * unlocked slots start true.
     */
    public GameState(final String name, final int avatarId) {
        this.selected = -1;
        this.unlocked = new boolean[]{true, true, true, false, false, false};
        this.winCount = 0;
        this.pushCount = 0;
        this.shots = 0;
        this.deaths = 0;
        this.lossCount = 0;

        this.name = "";
        this.path = name;
        this.avatarId = avatarId;
        this.stars = 0;
        this.tier = 0;
        this.prizes = new short[4];

        for (int i = 0; i < this.prizes.length; ++i) {
            this.prizes[i] = 0;
        }

        this.routes = null;
        this.items = null;
        this.bestTime = 0;
        this.coins = 0;
    }
    public GameState(final GameState other)
{
    this.selected = -1;
    this.unlocked = new boolean[]{true, true, true, false, false, false};
    this.winCount = 0;
    this.pushCount = 0;
    this.shots = 0;
    this.deaths = 0;
    this.lossCount = 0;
    this.name = other.name;
    this.path = other.path;
    this.avatarId = other.avatarId;
    this.stars = other.stars;
    this.bestTime = other.bestTime;
    this.coins = other.coins;
    // prizes is cloned, but items and routes copy only references, so HitBox objects and route rows
    // are shared with other.
    this.prizes = new short[other.prizes.length];
    System.arraycopy(other.prizes, 0, this.prizes, 0, other.prizes.length);
    if(other.items != null)
    {
        this.items = new HitBox[other.items.length];
        System.arraycopy(other.items, 0, this.items, 0, other.items.length);
    }
    if(other.routes != null)
    {
        this.routes = new int[other.routes.length][3];
        System.arraycopy(other.routes, 0, this.routes, 0, other.routes.length);
    }
    this.tier = other.tier;
    this.selected = other.selected;
    // Copies into a fresh six-slot array; if other.unlocked is longer than 6, this throws.
    System.arraycopy(other.unlocked, 0, this.unlocked, 0, other.unlocked.length);
    this.winCount = other.winCount;
    this.pushCount = other.pushCount;
    this.shots = other.shots;
    this.deaths = other.deaths;
    this.lossCount = other.lossCount;
}

    /**
     * Each call grows the array by one. With 2 routes, the result has 3, and row 2 holds {i, j,
     * 1}.
     */
    public void addRoute(final int i, final int j) {
        if (this.routes != null) {
            final int[][] grown = new int[this.routes.length + 1][3];
            System.arraycopy(this.routes, 0, grown, 0, this.routes.length);
            grown[this.routes.length][0] = i;
            grown[this.routes.length][1] = j;
            grown[this.routes.length][2] = 1;
            this.routes = grown;
        } else {
            this.routes = new int[][]{{i, j, 1}};
        }
    }
    
/**
 * routes must be non-null and i must be in 0..length-1. For length 4 with i 1, row 0 is kept and
 * rows 2..3 move to 1..2. Removing the last route leaves null.
 */
public void removeRoute(int i)
{
    if(this.routes.length == 1)
    {
        this.routes = null;
    }    
    if(this.routes != null)
    {
        int[][] shrunk =  new int[this.routes.length - 1][3];
        if(i > 0)
        {
            System.arraycopy(this.routes, 0, shrunk, 0, i);
            if(i < this.routes.length - 1)
            {
                System.arraycopy(this.routes, i + 1, shrunk, i, (this.routes.length - i) - 1);
            }
        } else
        {
            System.arraycopy(this.routes, 1, shrunk, 0, this.routes.length - 1);
        }
        this.routes = shrunk;
    }
}
    /**
     * The write order must match load() exactly. HitBox fields are written as frame, flags, path,
     * stake, target, bottom, top, right, not in declaration order.
     */
    public static void save(final DataOutputStream dataoutputstream, final GameState state) throws Exception {
        // writeUTF throws on a null name or path.
        dataoutputstream.writeUTF(state.name);
        dataoutputstream.writeUTF(state.path);
        dataoutputstream.writeInt(state.avatarId);
        dataoutputstream.writeInt(state.stars);
        dataoutputstream.writeInt(state.bestTime);
        dataoutputstream.writeInt(state.coins);
        if (state.prizes != null) {
            dataoutputstream.writeInt(state.prizes.length);

            for (int i = 0; i < state.prizes.length; ++i) {
                dataoutputstream.writeShort(state.prizes[i]);
            }
        } else {
            // A null array is written as count 0, so it loads back as an empty array, not null.
            dataoutputstream.writeInt(0);
        }

        if (state.items != null) {
            dataoutputstream.writeInt(state.items.length);

            // Every element of items must be non-null.
            for (int i = 0; i < state.items.length; ++i) {
                dataoutputstream.writeInt(state.items[i].frame);
                dataoutputstream.writeInt(state.items[i].flags);
                dataoutputstream.writeInt(state.items[i].path);
                dataoutputstream.writeInt(state.items[i].stake);
                dataoutputstream.writeInt(state.items[i].target);
                dataoutputstream.writeInt(state.items[i].bottom);
                dataoutputstream.writeInt(state.items[i].top);
                dataoutputstream.writeInt(state.items[i].right);
            }
        } else {
            dataoutputstream.writeInt(0);
        }

        if (state.routes != null) {
            dataoutputstream.writeInt(state.routes.length);

            for (int i = 0; i < state.routes.length; ++i) {
                dataoutputstream.writeInt(state.routes[i][0]);
                dataoutputstream.writeInt(state.routes[i][1]);
                dataoutputstream.writeInt(state.routes[i][2]);
            }
        } else {
            dataoutputstream.writeInt(0);
        }

        dataoutputstream.writeInt(state.tier);

        // unlocked is written without a count, and load() reads exactly 6; any other length
        // misaligns everything after it.
        for (int i = 0; i < state.unlocked.length; ++i) {
            dataoutputstream.writeBoolean(state.unlocked[i]);
        }

        dataoutputstream.writeInt(state.winCount);
        dataoutputstream.writeInt(state.pushCount);
        dataoutputstream.writeInt(state.shots);
        dataoutputstream.writeInt(state.deaths);
        dataoutputstream.writeInt(state.lossCount);
    }

    public static GameState load(final DataInputStream datainputstream) throws Exception {
        final GameState state = new GameState("", 0);
        state.name = datainputstream.readUTF();
        state.path = datainputstream.readUTF();
        state.avatarId = datainputstream.readInt();
        state.stars = datainputstream.readInt();
        state.bestTime = datainputstream.readInt();
        state.coins = datainputstream.readInt();
        // A negative count read from the stream throws NegativeArraySizeException.
        int i = datainputstream.readInt();
        state.prizes = new short[i];

        for (int j = 0; j < i; ++j) {
            state.prizes[j] = datainputstream.readShort();
        }

        final int k = datainputstream.readInt();
        state.items = new HitBox[k];

        for (int l = 0; l < k; ++l) {
            state.items[l] = new HitBox();
            state.items[l].frame = datainputstream.readInt();
            state.items[l].flags = datainputstream.readInt();
            state.items[l].path = datainputstream.readInt();
            state.items[l].stake = datainputstream.readInt();
            state.items[l].target = datainputstream.readInt();
            state.items[l].bottom = datainputstream.readInt();
            state.items[l].top = datainputstream.readInt();
            state.items[l].right = datainputstream.readInt();
        }

        final int i1 = datainputstream.readInt();
        state.routes = new int[i1][3];

        for (int k1 = 0; k1 < i1; ++k1) {
            state.routes[k1][0] = datainputstream.readInt();
            state.routes[k1][1] = datainputstream.readInt();
            state.routes[k1][2] = datainputstream.readInt();
        }

        state.tier = datainputstream.readInt();
        state.unlocked = new boolean[6];

        for (int l1 = 0; l1 < state.unlocked.length; ++l1) {
            state.unlocked[l1] = datainputstream.readBoolean();
        }

        state.winCount = datainputstream.readInt();
        state.pushCount = datainputstream.readInt();
        state.shots = datainputstream.readInt();
        state.deaths = datainputstream.readInt();
        state.lossCount = datainputstream.readInt();
        return state;
    }

  
}

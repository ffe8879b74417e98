/*
 * Solves a sliding-block puzzle by breadth-first search over board states and returns the moves
 * that bring the box block to its goal cell. solve builds a Game through createGame, which places
 * the blocks on a framed grid and computes Zobrist hashes. resolveGame then polls states in FIFO
 * order, marks each one as seen and expands it by trying every block in every direction. Each
 * candidate is hashed from its parent's hash and dropped if already seen, so zob_hash must be
 * filled before any state is hashed. Once the box reaches its goal, the parent chain is walked
 * back to collect the moves.
 */
package org.vv.core;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;

public class Core {
  
  /**
   * Random keys for each playable cell, indexed [row][col] in game coordinates, with one value per
   * cell content: 0 for empty and 1 to 4 for the block types.
   */
  private ZobHash[][] zob_hash;
  
  /**
   * Block types, also used as indices into ZobHash.value; takePosition shows their shapes as 1x1,
   * two tall, two wide and 2x2.
   */
  private final int HT_BLOCK = 1;
  private final int HT_VBAR = 2;
  private final int HT_HBAR = 3;
  private final int HT_BOX = 4;
  
  /**
   * When true, a state and its left-right mirror image count as one pattern: both hashes are
   * recorded, and either one blocks a new state. solve overwrites this on every call.
   */
  private boolean NO_LR_MIRROR_ALLOW = true;
  
  private final int MAX_MOVE_DIRECTION = 4;
  
  private final int MAX_WARRIOR_TYPE = 5;

	/**
	 * The playable area is 5 rows by 4 columns; the board array adds a one-cell frame on each
	 * side, so game cell (row, col) is board[row + 1][col + 1].
	 */
	private final int HRD_GAME_ROW = 5;
	private final int HRD_GAME_COL = 4;
	private final int HRD_BOARD_WIDTH = 6;
	private final int HRD_BOARD_HEIGHT = 7;
	
	/**
	 * Top-left cell the box must reach; with its 2x2 shape it then covers rows 3-4 and columns
	 * 1-2, the bottom middle of the area.
	 */
	private final int CAO_ESCAPE_ROW = 3;
	private final int CAO_ESCAPE_COL = 1;
	
	/**
	 * Board cells hold 0 when free, -1 on the frame, or blockIdx + 1 for the block covering them,
	 * so any non-zero cell is blocked.
	 */
	private final int BOARD_CELL_EMPTY = 0;
	private final int BOARD_CELL_BORDER = -1;
	
	/**
	 * Steps are applied as row + y and col + x; indices 0 and 2 are opposites, as are 1 and 3,
	 * which isReverseDirection and the mirror handling rely on.
	 */
	private Direction[] directions = new Direction[] {
			new Direction(0, 1),
			new Direction(1, 0),
			new Direction(0, -1),
			new Direction(-1, 0)
	};

  /**
   * True when new_dir undoes dir; for example, dir 1 gives (1 + 2) % 4 = 3.
   */
  private boolean isReverseDirection(int dir, int new_dir) {
    if ((dir + 2) % 4 == new_dir) {
      return true;
    }
    return false;
  } 

  /**
   * Deep-copies the board and blocks so the child can change without touching src; only type, row
   * and col of each block are copied. The parent reference is shared until the caller replaces it.
   */
  private GameState copyGameState(GameState src) {
    int[][] newBoard = new int[HRD_BOARD_HEIGHT][HRD_BOARD_WIDTH];
    for (int i = 0; i < src.board.length; i++) {
      for (int k = 0; k < src.board[i].length; k++) {
        newBoard[i][k] = src.board[i][k];
      }
    }
    ArrayList<Block> newBlocks = new ArrayList<Block>();
    for (Block b : src.blocks) {
      Block newb = new Block();
      newb.type = b.type;
      newb.row = b.row;
      newb.col = b.col;
      newBlocks.add(newb);
    }
    GameState dst = new GameState();
    dst.board = newBoard;
    dst.blocks = newBlocks;
    try {
      dst.move = (Move)src.move.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    dst.step = src.step;
    dst.hash = src.hash;
    dst.hashMirror = src.hashMirror;
    dst.setParent(src.getParent());
    return dst;
  }
	
	/**
	 * Gives the hash after moving block block_idx one step in dir, starting from the stored hash
	 * instead of rescanning the board. Each old cell flips from type to empty (XOR value[type] and
	 * value[0]) and each new cell from empty to type; cells in both footprints are flipped twice
	 * and cancel out. With mirror_state the block sits at column HRD_GAME_COL - 1 - col, its
	 * second column extends left (xx = -1), and directions 1 and 3 swap. For example, a two-wide
	 * bar at columns 0-1 maps to columns 3 and 2.
	 */
	private int getZobristHashUpdate(GameState state, int block_idx, int dir,
			boolean mirror_state) {
		int hashval = 0;
		if (mirror_state) {
			hashval = state.hashMirror;
		} else {
			hashval = state.hash;
		}

		Block d_block = state.blocks.get(block_idx);
		int row = d_block.row;
		int type = d_block.type;
		int col = d_block.col;
		if (mirror_state) {
		  col = HRD_GAME_COL - 1 - col;
		}
		int xx = 1;
		if (mirror_state) {
			xx = -1;
		}
		if (mirror_state && dir % 2 == 1) {
			dir += 2;
			dir %= MAX_MOVE_DIRECTION;
		}
		Direction direction = directions[dir];
		int x = direction.x;
		int y = direction.y;

		ZobHash z;
		int hv1, hv2;

		switch (d_block.type) {
		case HT_BLOCK:

			z = zob_hash[row][col];
			hashval ^= z.value[type] ^ z.value[0];
			z = zob_hash[row + y][col + x];
			hashval ^= z.value[0];
			hashval ^= z.value[type];
			break;
		case HT_VBAR:

			z = zob_hash[row][col];
			hashval ^= z.value[type] ^ zob_hash[row + 1][col].value[type];
			hashval ^= z.value[0] ^ zob_hash[row + 1][col].value[0];
			z = zob_hash[row + y][col + x];
			hv1 = z.value[0];
			z = zob_hash[row + 1 + y][col + x];
			hv2 = z.value[0];
			hashval ^= hv1 ^ hv2;
			z = zob_hash[row + y][col + x];
			hv1 = z.value[type];
			z = zob_hash[row + 1 + y][col + x];
			hv2 = z.value[type];
			hashval ^= hv1 ^ hv2;
			break;
		case HT_HBAR:
			z = zob_hash[row][col];
			hashval ^= z.value[type];
			z = zob_hash[row][col + xx];
			hashval ^= z.value[type];
			hashval ^= zob_hash[row][col].value[0] ^ zob_hash[row][col + xx].value[0];
			z = zob_hash[row + y][col + x];
			hv1 = z.value[0];
			z = zob_hash[row + y][col + x + xx];
			hv2 = z.value[0];
			hashval ^= hv1 ^ hv2;
			hashval ^= zob_hash[row + y][col + x].value[type];
			hashval ^= zob_hash[row + y][col + x + xx].value[type];
			break;
		case HT_BOX:
			z = zob_hash[row][col];
			hashval ^= z.value[type];
			z = zob_hash[row][col + xx];
			hashval ^= z.value[type];
			hashval ^= zob_hash[row + 1][col].value[type]
					^ zob_hash[row + 1][col + xx].value[type]
					^ zob_hash[row][col].value[0]
					^ zob_hash[row][col + xx].value[0]
					^ zob_hash[row + 1][col].value[0]
					^ zob_hash[row + 1][col + xx].value[0];
			hashval ^= zob_hash[row + y][col + x].value[0]
					^ zob_hash[row + y][col + x + xx].value[0];
			z = zob_hash[row + y + 1][col + x];
			hv1 = z.value[0];
			z = zob_hash[row + y + 1][col + x + xx];
			hv2 = z.value[0];
			hashval ^= hv1 ^ hv2;
			hashval ^= zob_hash[row + y][col + x].value[type];
			hashval ^= zob_hash[row + y][col + x + xx].value[type];
			hashval ^= zob_hash[row + y + 1][col + x].value[type];
			hashval ^= zob_hash[row + y + 1][col + x + xx].value[type];
			break;
		default:
			break;
		}
		return hashval;
	}
	
	/**
	 * Returns a value from 1 to 2^31 - 1: Math.random() times 2^31 is floored and drawn again
	 * while it is zero.
	 */
	private int random32() {
	  double mword;
	  do {
	    mword = Math.floor(Math.random() * Math.pow(2, 31));
	  } while (mword == 0);
	  return (int) mword;
	}
	
	/**
	 * Requires every cell the block would cover to be 0; frame cells are -1, so a placement on the
	 * frame or over an earlier block fails. Unknown types are rejected.
	 */
	private boolean isPositionAvailable(GameState state, Block block) {
		switch (block.type) {
    case HT_BLOCK:
      if (state.board[block.row + 1][block.col + 1] != 0) {
        return false;
      }
      break;
		case HT_VBAR:
			if ((state.board[block.row + 1][block.col + 1] != 0)
					|| (state.board[block.row + 2][block.col + 1] != 0)) {
				return false;
			}
			break;
		case HT_HBAR:
			if ((state.board[block.row + 1][block.col + 1] != 0)
					|| (state.board[block.row + 1][block.col + 2] != 0)) {
				return false;
			}
			break;
		case HT_BOX:

			if ((state.board[block.row + 1][block.col + 1] != 0)
					|| (state.board[block.row + 1][block.col + 2] != 0)
					|| (state.board[block.row + 2][block.col + 1] != 0)
					|| (state.board[block.row + 2][block.col + 2] != 0)) {
				return false;
			}
			break;
		default:
			return false;
		}
		return true;
	}
	
  /**
   * Check if the specified block can move in the specified direction.
   */
  private boolean canBlockMove(GameState state, int blockIdx, int driIdx) {
    Block block = state.blocks.get(blockIdx);
    Direction d = directions[driIdx];
    // A target cell may be empty or already belong to this block (blockIdx + 1), because a
    // multi-cell block overlaps its own old footprint. Example: a vertical bar at game (0, 0)
    // moving one row down checks board[2][1], its own lower cell, and board[3][1]. A 1x1 block
    // never overlaps itself, so its case accepts only empty cells.
    switch (block.type) {
    case HT_BLOCK:
      if (state.board[block.row + d.y + 1][block.col + d.x + 1] != 0) {
        return false;
      }
      break;
    case HT_VBAR:
      if ((state.board[block.row + d.y + 1][block.col + d.x + 1] != 0 && state.board[block.row + d.y + 1][block.col + d.x + 1] != blockIdx + 1)
          || (state.board[block.row + d.y + 2][block.col + d.x + 1] != 0 && state.board[block.row + d.y + 2][block.col + d.x + 1] != blockIdx + 1)) {
        return false;
      }
      break;
    case HT_HBAR:
      if ((state.board[block.row + d.y + 1][block.col + d.x + 1] != 0 && state.board[block.row + d.y + 1][block.col + d.x + 1] != blockIdx + 1)
          || (state.board[block.row + d.y + 1][block.col + d.x + 2] != 0 && state.board[block.row + d.y + 1][block.col + d.x + 2] != blockIdx + 1)) {
        return false;
      }
      break;
    case HT_BOX:
      if ((state.board[block.row + d.y + 1][block.col + d.x + 1] != 0 && state.board[block.row + d.y + 1][block.col + d.x + 1] != blockIdx + 1)
          || (state.board[block.row + d.y + 2][block.col + d.x + 1] != 0 && state.board[block.row + d.y + 2][block.col + d.x + 1] != blockIdx + 1)
          || (state.board[block.row + d.y + 1][block.col + d.x + 2] != 0 && state.board[block.row + d.y + 1][block.col + d.x + 2] != blockIdx + 1)
          || (state.board[block.row + d.y + 2][block.col + d.x + 2] != 0 && state.board[block.row + d.y + 2][block.col + d.x + 2] != blockIdx + 1)) {
        return false;
      }
      break;
    default:
      return false;
    }
    return true;
  }

  private void clearPosition(GameState state, int type, int row, int col) {
    switch (type) {
    case HT_BLOCK:
      state.board[row + 1][col + 1] = BOARD_CELL_EMPTY;
      break;
    case HT_VBAR:
      state.board[row + 1][col + 1] = BOARD_CELL_EMPTY;
      state.board[row + 2][col + 1] = BOARD_CELL_EMPTY;
      break;
    case HT_HBAR:
      state.board[row + 1][col + 1] = BOARD_CELL_EMPTY;
      state.board[row + 1][col + 2] = BOARD_CELL_EMPTY;
      break;
    case HT_BOX:
      state.board[row + 1][col + 1] = BOARD_CELL_EMPTY;
      state.board[row + 1][col + 2] = BOARD_CELL_EMPTY;
      state.board[row + 2][col + 1] = BOARD_CELL_EMPTY;
      state.board[row + 2][col + 2] = BOARD_CELL_EMPTY;
      break;
    default:
      break;
    }
  }

  /**
   * Writes blockIdx + 1 into every cell the block covers, the inverse of clearPosition.
   */
  private void takePosition(GameState state, int blockIdx, int type, int row, int col) {
    switch (type) {
    case HT_BLOCK:
      state.board[row + 1][col + 1] = blockIdx + 1;
      break;

    case HT_VBAR:
      state.board[row + 1][col + 1] = blockIdx + 1;
      state.board[row + 2][col + 1] = blockIdx + 1;
      break;

    case HT_HBAR:
      state.board[row + 1][col + 1] = blockIdx + 1;
      state.board[row + 1][col + 2] = blockIdx + 1;
      break;

    case HT_BOX:
      state.board[row + 1][col + 1] = blockIdx + 1;
      state.board[row + 1][col + 2] = blockIdx + 1;
      state.board[row + 2][col + 1] = blockIdx + 1;
      state.board[row + 2][col + 2] = blockIdx + 1;
      break;

    default:
      break;
    }
  }

  /**
   * Builds a fresh Zobrist table, a framed empty board and the root state, then places initBlocks,
   * whose position holds {row, col}. Returns null for null or empty input, or when any block
   * overlaps the frame or an earlier block. caoIdx ends at the index of the last HT_BOX block.
   */
  private Game createGame(Block[] initBlocks) {
    int i, k;

    Game game = new Game();

    /* setup Zobrist hash */
    zob_hash = new ZobHash[HRD_GAME_ROW][HRD_GAME_COL];
    for (i = 0; i < HRD_GAME_ROW; i++) {
      for (k = 0; k < HRD_GAME_COL; k++) {
        zob_hash[i][k] = new ZobHash();
    		zob_hash[i][k].value = new int[MAX_WARRIOR_TYPE];
    		for (int h = 0; h < MAX_WARRIOR_TYPE; h++) {
    		  zob_hash[i][k].value[h] = random32();
    		}
    	}
    }

    GameState state = new GameState();
    state.board = new int[HRD_BOARD_HEIGHT][HRD_BOARD_WIDTH];
    for (i = 0; i < HRD_BOARD_HEIGHT; i++) {
      for (k = 0; k < HRD_BOARD_WIDTH; k++) {
        state.board[i][k] = BOARD_CELL_EMPTY;
      }
    }

    for (i = 0; i < HRD_BOARD_WIDTH; i++) {
      state.board[0][i] = BOARD_CELL_BORDER;
      state.board[HRD_BOARD_HEIGHT - 1][i] = BOARD_CELL_BORDER;
    }
    for (i = 1; i < HRD_BOARD_HEIGHT - 1; i++) {
      state.board[i][0] = BOARD_CELL_BORDER;
      state.board[i][HRD_BOARD_WIDTH - 1] = BOARD_CELL_BORDER;
    }
    state.setParent(null);

    state.step = 0;
    state.move.blockIdx = 0;
    state.move.dirIdx = 0;

    if (initBlocks == null || initBlocks.length == 0) {
      return null;
    }
    for (i = 0; i < initBlocks.length; i++) {
      Block block = new Block();
      block.type = initBlocks[i].type;
      block.row = initBlocks[i].position[0];
      block.col = initBlocks[i].position[1];
      if (initBlocks[i].type == HT_BOX) {
        game.caoIdx = i;
      }
      if (!isPositionAvailable(state, block)) {
        return null;
      }
      takePosition(state, i, block.type, block.row, block.col);
      state.blocks.add(block);
    }

    // The full hash is the XOR of each playable cell's key for its content, with 0 for empty,
    // which is the form getZobristHashUpdate later updates step by step.
    int hashval = 0;
    int mhashval = 0;
    Block block;
    for (i = 1; i <= HRD_GAME_ROW; i++) {
      for (k = 1; k <= HRD_GAME_COL; k++) {
        int warrior_idx = state.board[i][k] - 1;
        int warrior_type;
        if (warrior_idx < 0 || warrior_idx >= state.blocks.size()) {
          warrior_type = 0;
        } else {
          block = state.blocks.get(warrior_idx);
          warrior_type = block.type;
        }
        hashval ^= zob_hash[i - 1][k - 1].value[warrior_type];
      }
    }

    // The mirror hash reads cell (i, k) into key column HRD_GAME_COL - k; for example, k = 1 uses
    // key column 3.
    for (i = 1; i <= HRD_GAME_ROW; i++) {
      for (k = 1; k <= HRD_GAME_COL; k++) {
        int warrior_idx = state.board[i][k] - 1;
        int warrior_type;
        if (warrior_idx < 0 || warrior_idx >= state.blocks.size()) {
          warrior_type = 0;
        } else {
          block = state.blocks.get(warrior_idx);
          warrior_type = block.type;
        }
        mhashval ^= zob_hash[i - 1][HRD_GAME_COL - k].value[warrior_type];
      }
    }

    state.hash = hashval;
    state.hashMirror = mhashval;
    // The root is queued but not yet marked; resolveGame marks it when it is polled.
    game.states.offer(state);
    return game;
  }

  private void markGameState(Game game, GameState state) {
    game.zhash.put(state.hash, true);
    if (NO_LR_MIRROR_ALLOW) {
      game.zhash.put(state.hashMirror, true);
    }
  }

  /**
   * Walks from the solved state up the parent chain and appends each non-root move, so
   * result.moves is ordered last move first; the root has step 0 and is skipped.
   */
  private void outputMoveRecords(Game game, GameState state) {
    while (state != null) {
      if (state.step > 0) {
        Move move = new Move();
        move.step = state.step;
        move.blockIdx = state.move.blockIdx;
        move.dirIdx = state.move.dirIdx;
        game.result.moves = ArrayUtils.add(game.result.moves, move);
      }
      state = state.getParent();
    }
  }

  private boolean isEscaped(Game game, GameState state) {
    Block cao = state.blocks.get(game.caoIdx);
    if (cao.row == CAO_ESCAPE_ROW && cao.col == CAO_ESCAPE_COL) {
      return true;
    }
    return false;
  }

  /**
   * States are expanded in the order they were queued, and the loop stops at the first one whose
   * box is at the goal. It returns false once the queue empties.
   */
  private boolean resolveGame(Game game) {
    while (!game.states.isEmpty()) {
      GameState head = game.states.poll();
      markGameState(game, head);
      if (isEscaped(game, head)) {
        outputMoveRecords(game, head);
        return true;
      }
      searchNewGameStates(game, head);
    }
    return false;
  }

  private void searchNewGameStates(Game game, GameState state) {
    for (int blockIdx = 0; blockIdx < state.blocks.size(); blockIdx++) {
      for (int dirIdx = 0; dirIdx < MAX_MOVE_DIRECTION; dirIdx++) {
        trySearchBlockNewState(game, state, blockIdx, dirIdx);
      }
    }
  }

  /**
   * A successful new state also tries one further step of the same block, which counts as the same
   * step.
   */
  private void trySearchBlockNewState(Game game, GameState state, int blockIdx,
      int dirIdx) {
    GameState newState = moveBlockToNewState(game, state, blockIdx, dirIdx);
    if (newState != null) {
      if (addNewStatePattern(game, newState)) {
        tryBlockContinueMove(game, newState, blockIdx, dirIdx);
      }
    }
  }

  /**
   * Returns null if the move is blocked, or if its hash (or its mirror hash, when enabled) was
   * already seen. Otherwise it builds the child with the board updated, the block shifted, step
   * one higher than the parent, and the parent link, move and hashes set.
   */
  private GameState moveBlockToNewState(Game game, GameState state,
      int blockIdx, int dirIdx) {
  	if (!canBlockMove(state, blockIdx, dirIdx)) {
  		return null;
  	}
  	
  	int hash = getZobristHashUpdate(state, blockIdx, dirIdx, false);
  	if (game.zhash.containsKey(hash)) {
  		return null;
  	}

  	int mhash = 0;
  	if (NO_LR_MIRROR_ALLOW) {
  		mhash = getZobristHashUpdate(state, blockIdx, dirIdx, true);
  		if (game.zhash.containsKey(mhash)) {
  			return null;
  		}
  	}
  	
    GameState newState = copyGameState(state);
    Block block = newState.blocks.get(blockIdx);
    Direction direction = directions[dirIdx];
    // Clearing before taking matters: cells shared by the old and new footprints must end up
    // holding the block's id, and the reverse order would leave them empty.
    clearPosition(newState, block.type, block.row, block.col);
    takePosition(newState, blockIdx, block.type, block.row + direction.y, block.col + direction.x);

    // block came from newState.blocks, so contains finds it and set stores it back at blockIdx.
    block.row += direction.y;
    block.col += direction.x;
    if (newState.blocks.contains(block)) {
      newState.blocks.set(blockIdx, block);
    } else {
      newState.blocks.add(block);
    }    
    newState.step = state.step + 1;
    newState.setParent(state);
    newState.move.blockIdx = blockIdx;
    newState.move.dirIdx = dirIdx;
    newState.hash = hash;
    if (NO_LR_MIRROR_ALLOW) {
    	newState.hashMirror = mhash;
    }

    return newState;
  }
  
  /**
   * Records and queues a state built by moveBlockToNewState, and returns false for a repeat.
   * Recording at enqueue time keeps a pattern from being queued twice.
   */
  private boolean addNewStatePattern(Game game, GameState newState) {

    int hash;
    int mhash = 0;
    if (game.zhash.containsKey(newState.hash)) {
    	return false;
    }
    hash = newState.hash;
    if (NO_LR_MIRROR_ALLOW) {
    	mhash = newState.hashMirror;
    	if (game.zhash.containsKey(mhash)) {
    		return false;
    	}
    }
    
    game.zhash.put(hash, true);
    if (NO_LR_MIRROR_ALLOW) {
    	game.zhash.put(mhash, true);
    }

    // add to search queue
    game.states.offer(newState);
    return true;
  }

  private void printBoard(int[][] board) {
    for (int i = 0; i < board.length; i++) {
      for (int k = 0; k < board[i].length; k++) {
        System.out.print(board[i][k] + "\t");
      }
      System.out.println("");
    }
    System.out.println("");
  }

  /**
   * Extends a move of blockIdx by one step in any direction except straight back, so sliding two
   * cells or around a corner counts as a single step. It does not recurse, so one step covers at
   * most two cells.
   */
  private void tryBlockContinueMove(Game game, GameState state, int blockIdx,
      int dirIdx) {
    for (int dir = 0; dir < MAX_MOVE_DIRECTION; dir++) {
      if (isReverseDirection(dir, dirIdx)) {
        continue;
      }
      GameState newState = moveBlockToNewState(game, state, blockIdx, dir);
      if (newState != null) {
        if (addNewStatePattern(game, newState)) {
          /*
           * 同一步数进行的移动，步数设为与上一步相同
           */
          newState.step--;
        }
      }
    }
  }

  /**
   * Returns the moves ordered last to first, each with its step, blockIdx and dirIdx, or null when
   * the layout is invalid or no escape is found. mirrorState sets NO_LR_MIRROR_ALLOW.
   */
  public Move[] solve(Block[] initBlocks, boolean mirrorState) {
		NO_LR_MIRROR_ALLOW = mirrorState;

		Game game = createGame(initBlocks);
		if (game == null) {
			return null;
		}

		if (resolveGame(game)) {
			return game.result.moves;
		} else {
			return null;
		}
	}

	/**
	 * Solves a fixed layout of ten blocks (one box, four vertical bars, one horizontal bar and
	 * four single cells) with mirror merging off.
	 */
	public static void main(String[] args) {
		Block[] blocks = new Block[] {
			/* caocao */
			new Block(4, new int[] { 0, 1 }),
			/* guanyu */
			new Block(2, new int[] { 0, 0 }),
			/* zhangfei */
			new Block(2, new int[] { 0, 3 }),
			/* ma */
			new Block(2, new int[] { 2, 0 }),
			/* zhao */
			new Block(2, new int[] { 2, 3 }),
			/* huang */
			new Block(3, new int[] { 2, 1 }),
			/* zu1 */
			new Block(1, new int[] { 3, 1 }),
			/* zu2 */
			new Block(1, new int[] { 3, 2 }),
			/* zu3 */
			new Block(1, new int[] { 4, 0 }),
			/* zu4 */
			new Block(1, new int[] { 4, 3 }) };
		Core core = new Core();
		Move[] moves = core.solve(blocks, false);
		// Iterates backwards because solve returns the last move first; each line shows blockIdx
		// and dirIdx.
		for (int i = moves.length - 1; i >= 0; i--) {
			System.out.println(moves[i]);
		}
	}
}

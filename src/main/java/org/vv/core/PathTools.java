package org.vv.core;

import org.vv.vo.Piece;

/**
 * 步骤计算(转换)
 */
public class PathTools {
	
	/**
	 * 棋子转成 Block 数组
	 * 
	 * @param pieces 棋子
	 * @return Block 数组
	 */
	public Block[] convert(Piece[] pieces){
		// One Block per piece, same index, so step output can refer to pieces by their array
		// position.
		Block[] blocks = new Block[pieces.length];
		for(int i = 0; i < pieces.length; i++){
			blocks[i] = new Block();
			// Block position is row first: areaY goes to slot 0 and areaX to slot 1.
			blocks[i].position[0] = pieces[i].areaY;
			blocks[i].position[1] = pieces[i].areaX;
			// Type is chosen from size alone; any size other than 2x2, 1x2 or 2x1 counts as a 1x1
			// piece.
			if(pieces[i].areaH == 2 && pieces[i].areaW == 2){
				//曹操
				blocks[i].type = 4;
			}else if(pieces[i].areaH == 1 && pieces[i].areaW == 2){
				//关羽
				blocks[i].type = 3;
			}else if(pieces[i].areaH == 2 && pieces[i].areaW == 1){
				//张飞 黄忠 赵云 马超
				blocks[i].type = 2;
			}else{
				//兵卒
				blocks[i].type = 1;
			}
		}
		return blocks;
	}
	
	/**
	 *  棋部分移动步骤 数组
	 * @param blocks Block 棋数组
	 * @return 步骤数组  前一个 index 为 棋 index 后一个 index 1(上)和 2(下) 0(左)和3(右) 相同
	 */
	public int[] steps(Block[] blocks){
		if(blocks == null){return null;}
		Core c = new Core();
		Move[] moves = c.solve(blocks, true);
		if(moves == null){return null;}
		
		StringBuilder sb = new StringBuilder();
		// Moves are read from the last element to the first, so the output runs in the opposite
		// order to the array from solve.
		for(int i = moves.length - 1; i >= 0; i--){
			int blockIndex = moves[i].blockIdx;
			int dir = moves[i].dirIdx;
			// Direction codes 1 and 2 are swapped; 0 and 3 pass through unchanged.
			if(dir == 1){
				dir = 2;
			}else if(dir == 2){
				dir = 1;
			}
			sb.append(blockIndex);
			sb.append(",");
			sb.append(dir);
			sb.append(",");
		}
		if(sb.length() > 0){
			// Drops the trailing comma. The result alternates block index and direction, so its
			// length is always even.
			String[] t = sb.toString().substring(0, sb.length() - 1).split(",");
			int[] ret = new int[t.length];
			for(int i = 0; i < t.length; i++){
				ret[i] = Integer.parseInt(t[i]);
			}
			return ret;
		}
		// Also null when solve returns an empty move list.
		return null;
	}
}

/*
 * Game-script arithmetic helpers: byte operator codes choose how a stored value is combined with
 * an incoming one. applyVariableChange sends one change to an entity field, a system variable, a
 * task value, or the current player's goods or equipment, and uses applyOperator for the numeric
 * kinds. negateOperator swaps paired operator codes, applyRandomOperator adds ranged random draws,
 * replacePlayerName fills in the player's name, and hasFlag tests bits of a 16-bit flag word.
 */
package com.fennorix.engine.operation;

import com.fennorix.engine.data2.Descriptor;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.data2.GoodsData;
import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.scene.ScriptSystem;

/**
 * 运算工具
 *
 */
public final class MathUtil {
	
	
	/**
	 * 取反逻辑计算符
	 * @param op 计算符
	 * @return 结果
	 */
	public static byte negateOperator(byte op) {
	
		// Codes 0 and 1 swap, as do 2 and 3; any other code returns -1.
		byte result = -1;
		
		switch (op) {
		
			case 0:
			
				result = 1;
				break;
			
			case 1:
			
				result = 0;
				break;
				
			case 2:
				
				result = 3;
				break;				

			case 3:
				
				result = 2;
				break;				
				
			default:
				
				break;
		
		}	
		
		return result;
		
	}	
	

	/**
	 * 基本运算
	 * @param op 计算符（0加 1赋值 2减 3取小 4取大）
	 * @param value 值1
	 * @param operand 值 2            
	 * @return operand op value 值         
	 */
	public static int applyOperator(byte op, int value, int operand) {
	
		int result = 0;
		
		// The stored value is value and the incoming one is operand, so code 2 computes value
		// minus operand: value 10 and operand 3 give 7. Codes 3 and 4 keep the smaller or the
		// larger, and an unknown code leaves value unchanged.
		switch (op) {
		
			case 0:
			
				result = operand + value;
				break;
				
			case 1:
				
				result = operand;
				break;

			case 2:
				
				result = value - operand;
				break;				
				
			case 3:
				
				result = operand < value ? operand : value;
				break;				
				
			case 4:
				
				result = operand > value ? operand : value;
				break;				

			default:
				
				result = value;
				break;
		
		}
		
		return result;
		
	}	

	
	/*
	 * 随机计算
	 * @param op 计算符（0加 1赋值 2随机赋值 3随机加 4减 5随机减 6取小 7取大）
	 * @param baseVal 基数
	 * @param value1 值1
	 * @param value2 值2            
	 * @return 结果         
	 */
	public static int applyRandomOperator (
	
			byte op, 
			int baseVal, 
			int value1, 
			int value2
			
	) {
	
		int result = 0;
		
		switch (op) {
		
			case 0:
			
				result = baseVal + value1;
				break;
				
			case 1:
				
				result = value1;
				break;

			case 2: 
				
				// For non-negative bounds this draws evenly from value1 to value2 inclusive:
				// value1 3 and value2 5 give 3 + r*3 in [3, 6), which truncates to 3, 4 or 5.
				result = (int)(value1 + Math.random() * (value2 - (value1 - 1)));
				break;				
				
			case 3:
				
				result = baseVal + (int)(value1 + Math.random() * (value2 - (value1 - 1)));
				break;				
				
			case 4:
				
				result = baseVal - value1;
				break;				
				
			case 5:
				
				result = baseVal - (int)(value1 + Math.random() * (value2 - (value1 - 1)));
				break;				
				
			case 6: 
				
				result = baseVal < value1 ? baseVal : value1;
				break;				
				
			case 7: 
				
				result = baseVal > value1 ?	baseVal : value1;
				break;				
				
			default:
				
				result = baseVal;
				break;
				
		}
		
		return result;
		
	}	
	
	
	/**
	 * 替换名称
	 * @param content 目标
	 * @return 替换后的名称
	 */
	public static String replacePlayerName(String content) {
		
		String result = content;

		// Every occurrence of the literal playerName is replaced, and content must not be null.
		if (content.contains("playerName")) {
		
			result = content.replace(
					"playerName",
					ScriptSystem.getInstance().getPlayerName()
			);
			
		}
	
		return result;
		
	}	
	

	/**
	 * 执行相应变量的修改      
	 * @param entity 对象
	 * @param varType 变量类型
	 * @param varIndex 变量索引  
	 * @param value 值
	 * @param op 运算方式
	 */
	public static void applyVariableChange (
			
			AnimatedEntity entity, 
			byte varType, 
			short varIndex, 
			int value, 
			byte op 
			
	) {

		GameData gameData;
		
		// Types 0 to 5 pass the current value as the stored side of applyOperator and the argument
		// as the operand. Types 6 and 7 read op 0 as add, 1 as set and 2 as subtract, matching
		// applyOperator's codes, and ignore other codes. A varType above 7 changes nothing.
		switch (varType) {
		
		case 0:
			
			// The result is cast to short before it is stored, so values outside the short range
			// wrap.
			entity.setBaseInfo(varIndex, (short)applyOperator(op, 
					entity.props[varIndex], value));
			break;
			
		case 1:
			
			entity.setProperty(varIndex,
					applyOperator(op, 
					entity.propValues[varIndex], value));
			break;
			
		case 2:
			
			entity.customValues[varIndex] =
					applyOperator(op, 
					entity.customValues[varIndex], value);
			break;
			
		case 3:
			
			SysVariable sysVar = ScriptSystem.getInstance().
					getGameDataAddin().getSystemVariate(varIndex);
			sysVar.setValue(applyOperator(op, sysVar.getValue(), value));
			break;
			
		case 4:
			
			Descriptor task = ScriptSystem.getInstance()
				.getGameDataAddin().getTask(varIndex);
			task.setValue((short)applyOperator(op, task.getValue(), value));
			break;
			
		case 5:
			
			entity.setPropertyByKey(varIndex, 
					applyOperator(op, entity.getStat(varIndex), value));
			break;			
			
		case 6:
			
			gameData = ScriptSystem.getInstance().getGameDataAddin();		
			PlayerInventory inven = AnimationScene.getCurrentPlayer();
			GoodsData goods = gameData.getGoods(varIndex);
			
			if (op == 0) {

				inven.addGoods(varIndex, value);
				
			} else if (op == 1) {
				
		        // A set is done by adding the difference: count 3 and value 5 add 2, and value 1
		        // adds -2.
		        inven.addGoods(varIndex, value - goods.getCount());
		        
			} else if (op == 2) {
				
		        inven.addGoods(varIndex, -value);
		        
			}
			
			break;
			
		case 7:

			inven = AnimationScene.getCurrentPlayer();			
			
			if (op == 0) {

				inven.addEquipment(varIndex, value);
				
			} else if (op == 1) {
				
				//赋值方式不修改装备
		        
			} else if (op == 2) {
				
				inven.addEquipment(varIndex, -value);
		        
			}			
			
		}
		
	}

	
	/**
	 * 判断flag上的标记
	 * @param flags 标记
	 * @param mask 掩码
	 * @return true or false
	 */
	public static boolean hasFlag(short flags, int mask) {
		
		// Masking with 0xffff keeps the short's sign bits from reaching high mask bits. Flags
		// 0x8000 with mask 0x10000 would otherwise test true, but here they give false.
		return ((0xffff & flags | 0) & mask) != 0 ? true : false;
		
	}
	

	}

/*
 * Groups integer-coded enums. Each constant carries a fixed int that value() returns, and most
 * enums add a static valueOf(int) that maps a code back through a switch. TaskLevel, TaskType and
 * MaterialType have only value(). For an unknown code, the four HT enums and netType return null,
 * while StudyStage, TaskStatus, FontStyle and CourseLevel return a fixed default constant. These
 * overloads sit beside the compiler-generated valueOf(String), which looks a constant up by its
 * name instead.
 */
package com.edu.networkschool.global;

/**
 * 存储枚举集合
 */
public class EnumCollect {
	// 编写枚举类
	public enum HTUpLoadResultEnum {
		/**
		 * The codes are 0 to 2, so valueOf(3) or a negative value returns null, and callers must
		 * check for null before use.
		 */
		InItIAL(0), SUCCESSFUL(1), FAILD(2);
		private int _value;

		HTUpLoadResultEnum(int Value) {
			this._value = Value;
		}

		public int value() {
			return this._value;
		}

		public static HTUpLoadResultEnum valueOf(int value) { // 手写的从int到enum的转换函数
			switch (value) {
			case 0:
				return InItIAL;
			case 1:
				return SUCCESSFUL;
			case 2:
				return FAILD;
			default:
				return null;
			}
		}
	}

	// 编写枚举类
	public enum HTUpLoadTypeEnum {
		/**
		 * The codes run from 0 to 4 in declaration order, so here value() equals ordinal(), for
		 * example Video.value() is 3.
		 */
		Text(0), Image(1), Voice(2), Video(3), ThumbImage(4);
		private int _value;

		HTUpLoadTypeEnum(int Value) {
			this._value = Value;
		}

		public int value() {
			return this._value;
		}

		public static HTUpLoadTypeEnum valueOf(int value) { // 手写的从int到enum的转换函数
			switch (value) {
			case 0:
				return Text;
			case 1:
				return Image;
			case 2:
				return Voice;
			case 3:
				return Video;
			case 4:
				return ThumbImage;
			default:
				return null;
			}
		}
	}
	
	// 编写枚举类
		public enum HTConfigManagerEnum {
			SUCCESSFUL(0),FAILD(1);
			private int _value;

			HTConfigManagerEnum(int Value) {
				this._value = Value;
			}

			public int value() {
				return this._value;
			}

			public static HTConfigManagerEnum valueOf(int value) { // 手写的从int到enum的转换函数
				switch (value) {
				case 0:
					return SUCCESSFUL;
				case 1:
					return FAILD;
				default:
					return null;
				}
			}
		}
		
	// 编写枚举类
		public enum HTGridViewEnum {
			Single(0),Multiple(1);
			private int _value;

			HTGridViewEnum(int Value) {
				this._value = Value;
			}

			public int value() {
				return this._value;
			}

			public static HTGridViewEnum valueOf(int value) { // 手写的从int到enum的转换函数
				switch (value) {
				case 0:
					return Single;
				case 1:
					return Multiple;
				default:
					return null;
				}
			}
		}
		
		public enum netType {
			WIFI(0), MOBILE(1), ETHERNET(2), NONE(2);

			private int _value;

			netType(int Value) {
				this._value = Value;
			}

			public int value() {
				return this._value;
			}

			/**
			 * Codes 0, 1 and 2 map to WIFI, MOBILE and ETHERNET, and any other code returns null.
			 */
			public static netType valueOf(int value) { // 手写的从int到enum的转换函数
				switch (value) {
				case 0:
					return WIFI;
				case 1:
					return MOBILE;
				case 2:
					return ETHERNET;				
				default:
					return null;
				}
			}
		}
    

    /*
	 *学习阶段 
	 */
    public enum StudyStage {
        基础段(1), 专业段(2), 研修段(4);
        private int _value;


        StudyStage(int Value) {
            this._value = Value;
        }


        public int value() {
            return this._value;
        }


        /**
         * Codes 2 and 4 give 专业段 and 研修段, and every other input, including 0 and 1, gives 基础段.
         */
        public static StudyStage valueOf(int value) { // 手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return 基础段;
                case 2:
                    return 专业段;
                case 4:
                    return 研修段;
                default:
                    return 基础段;
            }
        }
    }
    
    
    public enum TaskLevel {
        初级(1), 中级(2), 高级(4);
        private int _value;


        TaskLevel(int Value) {
            this._value = Value;
        }


        public int value() {
            return this._value;
        }
    }
    
    
    public enum TaskType {
        /**
         * The codes are distinct powers of two, so they can be combined into one mask with | and
         * tested with &. For example, 1|4 = 5 holds 楷书辅导 and 篆书辅导.
         */
        楷书辅导(1), 行书辅导(2),
        	篆书辅导(4), 隶书辅导(8),草书辅导(16);
        private int _value;


        TaskType(int Value) {
            this._value = Value;
        }


        public int value() {
            return this._value;
        }
    }
    
    
    public enum MaterialType {
        文字(1), 图片(2), 音频(3),视屏(4);
        private int _value;


        MaterialType(int Value) {
            this._value = Value;
        }


        public int value() {
            return this._value;
        }
    }
    
    public enum TaskStatus {
        待辅导(1), 已辅导(2),辅导中(3);
        private int _value;


        TaskStatus(int Value) {
            this._value = Value;
        }


        public int value() {
            return this._value;
        }
        /**
         * An unknown code such as 0 falls back to 待辅导 instead of null.
         */
        public static TaskStatus valueOf(int value) { // 手写的从int到enum的转换函数
            switch (value) {
                case 1:
                    return 待辅导;
                case 2:
                    return 已辅导;
                case 3:
                    return 辅导中;
                default:
                    return 待辅导;
            }
        }
    }
    
    
    /**
     *字体 
     */
    public enum FontStyle{
    	  /**
    	   * The declaration order differs from the code order, so ordinal() does not follow
    	   * value(). valueOf(8) returns 隶书, and an unknown code returns 楷书.
    	   */
    	  楷书(1),隶书(8),篆书(4),行书(2),草书(16);
    	  private int _value;

          FontStyle(int Value) {
              this._value = Value;
          }

          public int value() {
              return this._value;
          }
          
          public static FontStyle valueOf(int value) { // 手写的从int到enum的转换函数
              switch (value) {
                  case 1:
                      return 楷书;
                  case 2:
                      return 行书;
                  case 4:
                      return 篆书;
                  case 8:
                      return 隶书;
                  case 16:
                      return 草书;
                  default:
                      return 楷书;
              }
          }
    	  
    	  
    }
    
    /**
     * 课程难度 
     */
    public enum CourseLevel{
    	初级(1), 中级(2), 高级(4);
        private int _value;


        CourseLevel(int Value) {
            this._value = Value;
        }


        public int value() {
            return this._value;
        }
        
        /**
         * This uses the same codes as TaskLevel, 1, 2 and 4. Any other code, such as 3, maps to
         * 初级.
         */
        public static CourseLevel valueOf(int value) { // 手写的从int到enum的转换函数
            switch (value) {
                case 1:
                    return 初级;
                case 2:
                    return 中级;
                case 4:
                    return 高级;
                default:
                    return 初级;
            }
        }
    }

}

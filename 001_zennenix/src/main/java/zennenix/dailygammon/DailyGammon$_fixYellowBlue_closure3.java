/*
 * Negates one board entry, chosen by the argument, at the fixed first coordinate -1. The board is
 * held through a Groovy Reference shared with the enclosing code, so each call reads whatever
 * board that reference holds at that moment. doCall reads the entry with at, converts it to int
 * and writes the negation back with atPut. getB exposes the same board cast to Board.
 */
package zennenix.dailygammon;

import zennenix.Board;

import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.lang.Reference;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

class DailyGammon$_fixYellowBlue_closure3 extends Closure implements GeneratedClosure
{
	/**
	 * Shared holder rather than a copy; reassigning the board outside is seen on the next get.
	 */
	private Reference board;
	private static ClassInfo $staticClassInfo;
	public static transient boolean __$stMC;
	private static SoftReference $callSiteArray;

	static
	{
		__$swapInit();
	}

	public DailyGammon$_fixYellowBlue_closure3(Object _outerInstance, Object _thisObject, Reference board)
	{
		super(_outerInstance, _thisObject);
		DailyGammon$_fixYellowBlue_closure3.$getCallSiteArray();
		this.board = board;
	}

	public Object doCall(Object ip) throws Throwable
	{
		CallSite[] arrcallSite = DailyGammon$_fixYellowBlue_closure3.$getCallSiteArray();
		Object obj = this.board.get();
		// Reads the entry at (-1, ip); for example, a value of 3 here becomes -3 below, and 0
		// stays 0.
		int v = DefaultTypeTransformation.intUnbox(arrcallSite[ 0 ].call(obj, -1, ip));
		// The reference is read again, so the write goes to whatever board it holds now.
		obj = this.board.get();
		// store the negated value back at the same position
		return arrcallSite[ 1 ].call(obj, -1, ip, ScriptBytecodeAdapter.unaryMinus(v));
		
	}

	public Board getB() throws Throwable
	{
		DailyGammon$_fixYellowBlue_closure3.$getCallSiteArray();
		// castToType raises a cast error if the reference holds something that is not a Board.
		return (Board) ScriptBytecodeAdapter.castToType(this.board.get(), Board.class);
	}

	public Object doCall() throws Throwable
	{
		CallSite[] arrcallSite = DailyGammon$_fixYellowBlue_closure3.$getCallSiteArray();
		// Null is wrapped as Object so a no-argument call reaches doCall(Object) with ip null.
		return arrcallSite[ 2 ].callCurrent(this, ScriptBytecodeAdapter.createPojoWrapper(null, Object.class));
	}

	protected MetaClass $getStaticMetaClass()
	{
		// Subclasses take the dynamic path, so the cached ClassInfo only ever describes this exact
		// class.
		if ( this.getClass() != DailyGammon$_fixYellowBlue_closure3.class )
			return ScriptBytecodeAdapter.initMetaClass(this);
		ClassInfo info = $staticClassInfo;
		if ( info == null )
		{
			$staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
		}
		return info.getMetaClass();
	}

	public static void __$swapInit()
	{
		$getCallSiteArray();
		$callSiteArray = null;
	}

	private static void $createCallSiteArray_1(String[] arrstring)
	{
		// Slot order matches the arrcallSite indices used in doCall.
		arrstring[ 0 ] = "at";
		arrstring[ 1 ] = "atPut";
		arrstring[ 2 ] = "doCall";
	}

	private static CallSiteArray $createCallSiteArray()
	{
		String[] arrstring;
		$createCallSiteArray_1(arrstring = new String[ 3 ]);
		return new CallSiteArray(DailyGammon$_fixYellowBlue_closure3.class, arrstring);
	}

	private static CallSite[] $getCallSiteArray()
	{
		CallSiteArray array;
		// Rebuilds the call-site array once the collector has cleared the soft reference.
		if ( $callSiteArray == null || (array = (CallSiteArray) $callSiteArray.get()) == null )
		{
			array = $createCallSiteArray();
			$callSiteArray = new SoftReference(array);
		}
		return array.array;
	}

}

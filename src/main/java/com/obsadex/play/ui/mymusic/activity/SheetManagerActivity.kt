/*
 * Shows the sheets returned by SheetOrderStore in a draggable, selectable list where the user can
 * delete selected sheets through SheetDeleter and save the adapter's current order. getData fills
 * the adapter, and drags reorder adapter.data. The OK button, or the confirm choice in the
 * back-press dialog, passes adapter.data to saveOrder. isAllSelected is shared between the
 * select-all button and the adapter's onSelectAllChanged callback so the button label stays in
 * step. A load that returns no sheets closes the screen.
 */
package com.obsadex.play.ui.mymusic.activity

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivitySheetManagerBinding
import com.obsadex.play.databinding.DialogSheetManagerBinding
import com.obsadex.play.ui.mymusic.adapter.SheetManagerAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.cssq.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.hnhmc.music.R
import kotlinx.coroutines.launch
import unnamed.SheetDeleter
import unnamed.SheetOrderStore
import unnamed.clickDebounce

class SheetManagerActivity :
    BusinessBaseActivity<BaseViewModel<*>, ActivitySheetManagerBinding>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_sheet_manager
    }

    override fun initDataObserver() {

    }

    /**
     * Mirrors the adapter's select-all state. The button flips it, and onSelectAllChanged
     * overwrites it whenever the adapter reports a change.
     */
    private var isAllSelected = false

    private val adapter = SheetManagerAdapter()

    override fun initView() {

        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        adapter.draggableModule.isDragEnabled = true // 启用拖动功能

        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {

            // Fades the dragged row from transparent to light grey over 300 ms. onItemDragEnd runs
            // the same fade in reverse, so the highlight clears on drop. The holder is asserted
            // non-null with !!.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val holder = viewHolder!!
                val animator = ValueAnimator.ofArgb(
                    Color.TRANSPARENT,
                    Color.parseColor("#EBEBEB")
                )
                animator.addUpdateListener { animation ->
                    holder.itemView.setBackgroundColor(animation.animatedValue as Int)
                }
                animator.duration = 300
                animator.start()
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {

            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val holder = viewHolder!!
                val animator = ValueAnimator.ofArgb(
                    Color.parseColor("#EBEBEB"),
                    Color.TRANSPARENT
                )
                animator.addUpdateListener { animation ->
                    holder.itemView.setBackgroundColor(animation.animatedValue as Int)
                }
                animator.duration = 300
                animator.start()
            }
        })

        // A tap toggles the row's selection in the adapter, which reports any change to the
        // all-selected state through onSelectAllChanged.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            adapter.toggleSelect(item)
        }
        // Switches the label between its select-all and deselect-all texts, and sets isSelected so
        // the button's appearance matches.
        adapter.onSelectAllChanged = { allSelected ->
            isAllSelected = allSelected
            mDataBinding.mustSelectAllTv.isSelected = isAllSelected
            if (isAllSelected) {
                mDataBinding.mustSelectAllTv.text = "取消全选"
            } else {
                mDataBinding.mustSelectAllTv.text = "全选"
            }
        }

        mDataBinding.run {
            mustBackAny.clickDebounce {
                onBackPressed()
            }
            mustSelectAllTv.clickDebounce {
                // The flag is flipped before the call, so each press passes the new state. For
                // example, false becomes true, and selectAll(true) runs.
                isAllSelected = !isAllSelected
                adapter.selectAll(isAllSelected)
            }
            mustDeleteAny.clickDebounce {
                val selects = adapter.selectedItems()
                if (selects.isNotEmpty()) {
                    // Deletes the selected sheets one after another inside a coroutine, then
                    // reloads. getData launches its own coroutine and returns at once, so
                    // selectAll(false) runs before the reloaded list arrives.
                    lifecycleScope.launch {
                        selects.forEach {
                            SheetDeleter.deleteSheet(it)
                        }
                        getData()
                        isAllSelected = false
                        adapter.selectAll(isAllSelected)
                    }
                } else {
                    showToast("请选择要删除的歌单")
                }
            }
            // adapter.data already reflects any drags, so the saved order is what the user sees on
            // screen.
            mustOkAny.clickDebounce {
                SheetOrderStore.saveOrder(adapter.data)
                finish()
            }
            recyclerView.layoutManager = LinearLayoutManager(this@SheetManagerActivity)
            recyclerView.adapter = adapter
        }


        getData()
    }

    /**
     * If the load finds no sheets, the activity finishes instead of showing an empty list. After
     * deleting every sheet, this closes the screen.
     */
    private fun getData() {
        lifecycleScope.launch {
            val list = SheetOrderStore.loadSheets()
            if (list.isEmpty()) {
                finish()
                return@launch
            }
            adapter.setList(list)
        }
    }

    /**
     * Every back press, including the one sent from the back button, goes through the dialog. Both
     * choices end in the default back handling, and only confirm saves the order first.
     */
    override fun onBackPressed() {
        showConfirmDialog(
            onConfirm = {
                SheetOrderStore.saveOrder(adapter.data)
                super.onBackPressed()
            },
            onCancel = { super.onBackPressed() }
        )
    }

    /**
     * The dialog cannot be closed by an outside touch or by Back, so only its two buttons close
     * it. Each button runs its callback before dismissing.
     */
    private fun showConfirmDialog(onConfirm: () -> Unit, onCancel: () -> Unit) {
        val dialog = Dialog(this, R.style.NewADDialogStyle)
        val mDialogBinding = DialogSheetManagerBinding.inflate(layoutInflater)
        mDialogBinding.run {
            mustCancelAny.clickDebounce {
                onCancel.invoke()
                dialog.dismiss()
            }
            mustConfirmAny.clickDebounce {
                onConfirm.invoke()
                dialog.dismiss()
            }
        }

        dialog.setContentView(mDialogBinding.root)
        // The size is set once the dialog is shown, so it fills the whole screen.
        dialog.setOnShowListener {
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

}
